/*
 * Connects AlertActivity's view fields and tap handlers to the views under a given root view, and
 * undoes that connection in unbind. The constructor fills each field with findRequiredViewAsType,
 * which throws when an id is absent or the view has another class. It then keeps the five tappable
 * views and gives each a DebouncingOnClickListener that calls an activity method. unbind must run
 * once: it nulls the activity's fields and detaches the listeners, and a second call throws.
 */
package tallenix.tradepubs.template.alertpreferences;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tallenix.tradepubs.template.R;

/**
 * ButterKnife binding for the older alert preferences screen: finds every bound view of
 * activity_alert and routes the back, save, set-up, verify and remove taps to the activity.
 */
public class AlertActivity_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound/cleared flag: unbind nulls it first and checks it to refuse a second
     * clear.
     */
    private AlertActivity target;

    /**
     * Tappable views are kept only so unbind can remove their listeners; of these, only btnSave is
     * also stored in an activity field.
     */
    private View viewSave;
    private View viewibBack;
    private View viewbtnEnableTextMessage;
    private View viewtvVerifyPhoneNumber;
    private View viewtvRemoveTextMessages;

    /**
     * Searches the window's decor view, so the activity's content view must be set before this
     * runs, or the first required lookup throws.
     */
    public AlertActivity_ViewBinding(AlertActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AlertActivity_ViewBinding(final AlertActivity target, View source) {
        this.target = target;

        // Reused for each tappable view in turn, so every lookup is copied into its own field
        // before the next lookup replaces it.
        View view;
        // The quoted descriptions only appear in the exception message when a lookup fails; they
        // do not affect binding.
        target.pbProgressBar = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgressBar'", ProgressBar.class);
        target.chkTextMessageOutBid = Utils.findRequiredViewAsType(source, R.id.chkTextMessageOutBid, "field 'chkTextMessageOutBid'", CheckBox.class);
        target.chkTextMessageTwoHours = Utils.findRequiredViewAsType(source, R.id.chkTextMessageTwoHours, "field 'chkTextMessageTwoHours'", CheckBox.class);
        target.chkTextMessageAuctionEnded = Utils.findRequiredViewAsType(source, R.id.chkTextMessageAuctionEnded, "field 'chkTextMessageAuctionEnded'", CheckBox.class);
        target.chkTextMessageLiveBidding = Utils.findRequiredViewAsType(source, R.id.chkTextMessageLiveBidding, "field 'chkTextMessageLiveBidding'", CheckBox.class);
        target.chkTextMessageProxyOpen = Utils.findRequiredViewAsType(source, R.id.chkTextMessageProxyOpen, "field 'chkTextMessageProxyOpen'", CheckBox.class);
        target.chkPushOutBid = Utils.findRequiredViewAsType(source, R.id.chkPushOutBid, "field 'chkPushOutBid'", CheckBox.class);
        target.chkPushTwoHours = Utils.findRequiredViewAsType(source, R.id.chkPushTwoHours, "field 'chkPushTwoHours'", CheckBox.class);
        target.chkPushAuctionEnded = Utils.findRequiredViewAsType(source, R.id.chkPushAuctionEnded, "field 'chkPushAuctionEnded'", CheckBox.class);
        target.chkPushLiveBidding = Utils.findRequiredViewAsType(source, R.id.chkPushLiveBidding, "field 'chkPushLiveBidding'", CheckBox.class);
        target.chkPushProxyOpen = Utils.findRequiredViewAsType(source, R.id.chkPushProxyOpen, "field 'chkPushProxyOpen'", CheckBox.class);
        target.chkEmailOutBid = Utils.findRequiredViewAsType(source, R.id.chkEmailOutBid, "field 'chkEmailOutBid'", CheckBox.class);
        target.chkEmailTwoHours = Utils.findRequiredViewAsType(source, R.id.chkEmailTwoHours, "field 'chkEmailTwoHours'", CheckBox.class);
        target.chkEmailAuctionEnded = Utils.findRequiredViewAsType(source, R.id.chkEmailAuctionEnded, "field 'chkEmailAuctionEnded'", CheckBox.class);
        target.chkEmailLiveBidding = Utils.findRequiredViewAsType(source, R.id.chkEmailLiveBidding, "field 'chkEmailLiveBidding'", CheckBox.class);
        target.chkEmailProxyOpen = Utils.findRequiredViewAsType(source, R.id.chkEmailProxyOpen, "field 'chkEmailProxyOpen'", CheckBox.class);
        // Field and id names differ here: tvPhoneNumber takes R.id.tvAlertPhoneNumber, and
        // tvEnableTextMessages below takes R.id.tvEnableTextMessage, so a layout rename must
        // follow the id, not the field.
        target.tvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvAlertPhoneNumber, "field 'tvPhoneNumber'", TextView.class);
        target.tvRemovePhoneNumber = Utils.findRequiredViewAsType(source, R.id.tvRemovePhoneNumber, "field 'tvRemovePhoneNumber'", TextView.class);
        target.rlVerify = Utils.findRequiredViewAsType(source, R.id.rlVerify, "field 'rlVerify'", RelativeLayout.class);
        target.rlTextMessageWrapper = Utils.findRequiredViewAsType(source, R.id.rlTextMessageWrapper, "field 'rlTextMessageWrapper'", RelativeLayout.class);
        target.tvEnableTextMessages = Utils.findRequiredViewAsType(source, R.id.tvEnableTextMessage, "field 'tvEnableTextMessages'", TextView.class);
        target.rlRemoveAlert = Utils.findRequiredViewAsType(source, R.id.rlRemoveAlert, "field 'rlRemoveAlert'", RelativeLayout.class);
        target.tvErrorLoading = Utils.findRequiredViewAsType(source, R.id.tvErrorLoading, "field 'tvErrorLoading'", TextView.class);
        target.svMainScroll = Utils.findRequiredViewAsType(source, R.id.svMainScroll, "field 'svMainScroll'", ScrollView.class);
        // Looked up once as a plain View and then cast, so the same view feeds both the btnSave
        // field and the save listener; the description names both so an error says which binding
        // failed.
        view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'SaveButtonClicked'");
        target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
        viewSave = view;
        // The debouncing wrapper ignores a repeat tap arriving before the main thread re-arms it,
        // so a quick double tap calls SaveButtonClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.SaveButtonClicked();
            }
        });
        // Back has a method binding only, so the view is never cast and no activity field receives
        // it.
        view = Utils.findRequiredView(source, R.id.ibBack, "method 'BackButtonClick'");
        viewibBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.BackButtonClick();
            }
        });
        // Opens the text message setup dialog; the enable button itself has no activity field.
        view = Utils.findRequiredView(source, R.id.btnEnableTextMessage, "method 'showTextMessageSetupDialog'");
        viewbtnEnableTextMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showTextMessageSetupDialog();
            }
        });
        // The verify row is a TextView here, but only its click matters, so any view class with
        // this id would bind.
        view = Utils.findRequiredView(source, R.id.tvVerifyPhoneNumber, "method 'showVerificationCodeDialog'");
        viewtvVerifyPhoneNumber = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showVerificationCodeDialog();
            }
        });
        // Tapping the remove link calls removeTextAlerts directly; this binding adds no
        // confirmation step.
        view = Utils.findRequiredView(source, R.id.tvRemoveTextMessages, "method 'removeTextAlerts'");
        viewtvRemoveTextMessages = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeTextAlerts();
            }
        });
    }

    @Override
    public void unbind() {
        AlertActivity target = this.target;
        // Fails loudly on a repeat call, so whatever calls unbind must do so exactly once per
        // binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so a failure partway through still leaves the binding marked
        // as cleared.
        this.target = null;

        // After this the activity's view fields are null, so any activity code running later, such
        // as a late network callback, must not touch them.
        target.pbProgressBar = null;
        target.chkTextMessageOutBid = null;
        target.chkTextMessageTwoHours = null;
        target.chkTextMessageAuctionEnded = null;
        target.chkTextMessageLiveBidding = null;
        target.chkTextMessageProxyOpen = null;
        target.chkPushOutBid = null;
        target.chkPushTwoHours = null;
        target.chkPushAuctionEnded = null;
        target.chkPushLiveBidding = null;
        target.chkPushProxyOpen = null;
        target.chkEmailOutBid = null;
        target.chkEmailTwoHours = null;
        target.chkEmailAuctionEnded = null;
        target.chkEmailLiveBidding = null;
        target.chkEmailProxyOpen = null;
        target.tvPhoneNumber = null;
        target.tvRemovePhoneNumber = null;
        target.rlVerify = null;
        target.rlTextMessageWrapper = null;
        target.tvEnableTextMessages = null;
        target.rlRemoveAlert = null;
        target.tvErrorLoading = null;
        target.svMainScroll = null;
        target.btnSave = null;

        // Each listener captures target, so removing them drops the views' path back to the
        // activity as well as the stored view references.
        viewSave.setOnClickListener(null);
        viewSave = null;
        viewibBack.setOnClickListener(null);
        viewibBack = null;
        viewbtnEnableTextMessage.setOnClickListener(null);
        viewbtnEnableTextMessage = null;
        viewtvVerifyPhoneNumber.setOnClickListener(null);
        viewtvVerifyPhoneNumber = null;
        viewtvRemoveTextMessages.setOnClickListener(null);
        viewtvRemoveTextMessages = null;
    }
}
