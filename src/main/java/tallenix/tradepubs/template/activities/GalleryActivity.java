/*
 * Shows a grid of photo thumbnails and, when one is tapped, opens ImageActivity with the full-size
 * photo list. The thumbnail and full-size lists come from the intent's extras and are matched by
 * position. Tapping thumbnail i opens entry i of lPhotos, so both lists need the same order, and
 * the full list must be at least as long. The grid adapter is rebuilt on each resume and its
 * cancelAll is called on pause. The back arrow and the action-bar home item both leave the screen.
 */
package tallenix.tradepubs.template.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tallenix.tradepubs.template.R;
import tallenix.tradepubs.template.adapters.ImageAdapter;

public class GalleryActivity extends Activity {

	private ImageAdapter oImageAdapter;
	private ArrayList<String> lPhotosThumb = new ArrayList<String>();
	private ArrayList<String> lPhotos = new ArrayList<String>();
	private ImageView btnPrevious;
	private TextView tvTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// These replace the initial empty lists; getStringArrayList returns null when a key is
		// absent.
		lPhotosThumb = bundle.getStringArrayList("lPhotoListThumb");
		lPhotos = bundle.getStringArrayList("lPhotoList");
		setContentView(R.layout.gallery);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(getString(R.string.gallerytitle));
		btnPrevious = (ImageView) findViewById(R.id.BtnPrev);
		btnPrevious.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pressBackButton();
			}
		});
	}
	
	private final void pressBackButton()
	{
		super.onBackPressed();
	}

    @Override
    protected void onResume() 
    {
        super.onResume();
        GridView gallery = (GridView) findViewById(R.id.gridview);
        // A fresh adapter is made on every resume, pairing with the cancelAll call in onPause.
        oImageAdapter = new ImageAdapter(lPhotosThumb, this);
        gallery.setAdapter(oImageAdapter);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        	{
        		Intent oImageActivity = new Intent(GalleryActivity.this, ImageActivity.class);
        		// Passes the tapped full-size photo along with the whole list, so the next screen
        		// can move between photos.
        		oImageActivity.putExtra("sImage", lPhotos.get(position));
        		oImageActivity.putExtra("lPhotos", lPhotos);
        		GalleryActivity.this.startActivity(oImageActivity);
        	}
        });
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        oImageAdapter.cancelAll();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        int itemId = menuitem.getItemId();
        switch (itemId)
        {
        // After finish(), control still reaches super.onOptionsItemSelected, since this is the
        // only case.
        case android.R.id.home:
            finish();
        }

        return super.onOptionsItemSelected(menuitem);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {            
        // Returns true without inflating any items, so the options menu stays empty.
        return true;
    }

}
