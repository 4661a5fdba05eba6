/*
 * Turns a countdown in seconds into localized day, hour, minute or second text, formats price
 * strings with a currency symbol, and picks the current or opening bid label. The constructor
 * loads the unit words from resources once. The three time methods share one breakdown and
 * rounding scheme; they differ only in the trailing remaining-time word and in bold spans. The
 * price and currency helpers are static.
 */
package tallenix.tradepubs.template.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tallenix.tradepubs.template.R;

public class AuctionUtils
{

	private final String CurrentBid = "Current Bid";
	private final String OpeningBid = "Opening Bid";

	public static boolean bBidPopupOpen = false;

	private final String sTime;
	private final String sDays;
	private final String sDay;
	private final String sHours;
	private final String sHour;
	private final String sMinutes;
	private final String sSeconds;
	private final String sSecond;
	private final String sTimeRemaining;


	/**
	 * Only sTime and sDay get padding spaces here; the other unit words are used as stored, so
	 * their spacing comes from the resource text.
	 */
	public AuctionUtils(Context oContext) {
		sTime = " " + oContext.getString(R.string.remaing);
		sDays= oContext.getString(R.string.days);
		sDay = " " + oContext.getString(R.string.day) + " ";
		sHours = oContext.getString(R.string.hours);
		sHour = (oContext.getString(R.string.hour));
		sMinutes = oContext.getString(R.string.min);
		sSeconds = oContext.getString(R.string.seconds);
		sSecond = oContext.getString(R.string.second);
		sTimeRemaining = oContext.getString(R.string.timeRemainingcolon);
	}

	@SuppressLint("DefaultLocale")
	public String getTimeString(final int iSecondsUntilFinished)
	{
		String sTimeStamp = "";

		// For 3725 this gives 0 days, 1 hour, 2 minutes and 5 seconds.
		int iDays = (int) Math.floor(iSecondsUntilFinished / 86400.0f);
		float fHours = iSecondsUntilFinished - iDays * 86400.0f;
		int iHours = (int) Math.floor(fHours / 3600.0f);
		int iMinutes = (int) Math.floor((fHours - iHours * 3600.0f) / 60.0f);
		int iSeconds = (int) Math.floor(fHours - iHours * 3600.0f - iMinutes * 60.0f);

		// Leftover seconds round up only above five minutes: 400 seconds (6 min 40 s) shows 7
		// minutes, while 250 seconds stays at 4.
		if( iSeconds > 0 && iMinutes > 5 ) {
			iMinutes += 1;
		}

		//make sure iMinutes is never 60
		if (iMinutes == 60)
		{
			// Rounding turns 3599 seconds (59 min 59 s) into 60 minutes, so it becomes 1 hour with
			// no minutes part.
			iMinutes = 0;
			iHours++;
		}



		// Counts above one take the plural word and exactly one the singular; once any day shows,
		// minutes and seconds are dropped.
		if (iDays > 0)
			sTimeStamp += iDays + (iDays >1?sDays:sDay);
		if (iHours > 0)
			sTimeStamp += iHours + (iHours >1?sHours:sHour);
		if( iDays < 1 ) {
			// The seconds branch is reached only when minutes are zero, so seconds show only under
			// one minute with no hours, such as 45 seconds.
			if( iMinutes > 0)
				sTimeStamp += iMinutes + sMinutes;

			else if( iSeconds > 0 && iMinutes <= 5 && iHours == 0 && iDays == 0 ) // Show seconds once minutes <= 5
				sTimeStamp += iSeconds + (iSeconds > 1 ? sSeconds : sSecond);


		}
		sTimeStamp += sTime;

		return sTimeStamp;
	}

	/**
	 * Gives the same text as getTimeString without the trailing remaining-time word; a zero
	 * countdown returns an empty string.
	 */
	public String getTimeStringWithoutTimeRemainingString(final int iSecondsUntilFinished) {
		String sTimeStamp = "";

		int iDays = (int) Math.floor(iSecondsUntilFinished / 86400.0f);
		float fHours = iSecondsUntilFinished - iDays * 86400.0f;
		int iHours = (int) Math.floor(fHours / 3600.0f);
		int iMinutes = (int) Math.floor((fHours - iHours * 3600.0f) / 60.0f);
		int iSeconds = (int) Math.floor(fHours - iHours * 3600.0f - iMinutes * 60.0f);

		if( iSeconds > 0 && iMinutes > 5 ) {
			iMinutes += 1;
		}

		//make sure iMinutes is never 60
		if (iMinutes == 60)
		{
			iMinutes = 0;
			iHours++;
		}



		if (iDays > 0)
			sTimeStamp += iDays + (iDays >1?sDays:sDay);
		if (iHours > 0)
			sTimeStamp += iHours + (iHours >1?sHours:sHour);
		if( iDays < 1 ) {
			if( iMinutes > 0)
				sTimeStamp += iMinutes + sMinutes;
			else if( iSeconds > 0 && iMinutes <= 5 && iHours == 0 && iDays == 0 ) // Show seconds once minutes <= 5
				sTimeStamp += iSeconds + (iSeconds > 1 ? sSeconds : sSecond);


		}
		return sTimeStamp;
	}


	/**
	 * Appends the same parts as spans from Utils.makeSectionOfTextBold, with the number as the
	 * styled section. The flag is false for days and hours, true for seconds, and true for minutes
	 * only when no hours part exists.
	 */
	@SuppressLint("DefaultLocale")
	public SpannableStringBuilder getTimeStringWithBoldNumbers(final int iSecondsUntilFinished, Context oContext)
	{

		int iDays = (int) Math.floor(iSecondsUntilFinished / 86400.0f);
		float fHours = iSecondsUntilFinished - iDays * 86400.0f;
		int iHours = (int) Math.floor(fHours / 3600.0f);
		int iMinutes = (int) Math.floor((fHours - iHours * 3600.0f) / 60.0f);
		int iSeconds = (int) Math.floor(fHours - iHours * 3600.0f - iMinutes * 60.0f);

		if( iSeconds > 0 && iMinutes > 5 ) {
			iMinutes += 1;
		}

		//make sure iMinutes is never 60
		if (iMinutes == 60)
		{
			iMinutes = 0;
			iHours++;
		}

		SpannableStringBuilder oAppendedStringBuilder = new SpannableStringBuilder();

		if (iDays > 0) {
			String sTemp = iDays + (iDays > 1 ? sDays : sDay);
				oAppendedStringBuilder.append(Utils.makeSectionOfTextBold(sTemp, String.valueOf(iDays), false, oContext));
		}
		if (iHours > 0) {
			String sTemp = "" + iHours + (iHours > 1 ? sHours : sHour);

			oAppendedStringBuilder.append(Utils.makeSectionOfTextBold(sTemp, String.valueOf(iHours), false, oContext));
		}
		if( iDays < 1 ) {
			if( iMinutes > 0) {
				String sTemp = iMinutes + sMinutes;
				oAppendedStringBuilder.append(Utils.makeSectionOfTextBold(sTemp, String.valueOf(iMinutes), iHours < 1, oContext));
			}
			else if( iSeconds > 0 && iMinutes <= 5 && iHours == 0 && iDays == 0 ) {// Show seconds once minutes <= 5
				String sTemp = iSeconds + (iSeconds > 1 ? sSeconds : sSecond);
				oAppendedStringBuilder.append(Utils.makeSectionOfTextBold(sTemp, String.valueOf(iSeconds), true, oContext));
			}
		}

		return oAppendedStringBuilder;

	}

	private static float minutesAsFloat(int iSecondsUntilFinished)
	{
		float iTime = Integer.valueOf(iSecondsUntilFinished).floatValue();
		return ((iTime % 3600) / 60);
	}

	/**
	 * Returns null for an empty or call price (any case). Otherwise it keeps only digits and dots,
	 * so $1,250.50 parses as 1250.5, then formats it in the default locale with at most two
	 * decimals.
	 */
	public static String formatPrice(String sPrice, String sCurrencyCode) {
		if (sPrice.equalsIgnoreCase("") || sPrice.equalsIgnoreCase("call"))
			return null;


		Locale currentLocal = Locale.getDefault();

		try {

				NumberFormat nf = NumberFormat.getCurrencyInstance(currentLocal);
				nf.setMaximumFractionDigits(2);

				// A price with no digits or with two dots fails to parse here, and the catch
				// returns the price unchanged.
				Double dPrice = Double.valueOf(sPrice.replaceAll("[^\\d.]", ""));

				// Mapped codes swap only the locale's symbol. Other codes go to
				// Currency.getInstance, whose IllegalArgumentException for an unknown code is not
				// caught below.
				if (getNewCurrencySymbol(sCurrencyCode) != null) {
					DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(currentLocal);
					decimalFormatSymbols.setCurrencySymbol(getNewCurrencySymbol(sCurrencyCode));
					//replace currency sign
					((DecimalFormat) nf).setDecimalFormatSymbols(decimalFormatSymbols);
					sPrice = nf.format(dPrice);
				} else {
					nf.setCurrency(Currency.getInstance(sCurrencyCode));
					sPrice = nf.format(dPrice);
				}
			} catch( NumberFormatException e ) {
				// keep the unformatted price
			}

		return sPrice;
	}

	/**
	 * Matches by substring after upper-casing, in the order shown; returns null for any other
	 * code.
	 */
	private static String getNewCurrencySymbol(String sCurrencyCode) {
		String sCurrCode = sCurrencyCode.toUpperCase(Locale.ROOT);

		if (sCurrCode.contains("USD")) {
			return "US $";
		} else if (sCurrCode.contains("AUD")) {
			return "AU $";
		} else if (sCurrCode.contains("NZD")) {
			return "NZ $";
		} else if (sCurrCode.contains("ZAR")) {
			return "R";
		}
		return null;
	}

	public String getBidLabel(Date dtBidStartDate, Date dtBidEndDate, String sCurrentSeconds) {
		if (isBiddingOpen(dtBidStartDate, dtBidEndDate, sCurrentSeconds)) {
			return CurrentBid;
		}

		return OpeningBid;
	}
	/**
	 * Returns false if a date is null or sCurrentSeconds isn't a whole number. Otherwise it
	 * compares that number with the start-to-end span in seconds, so a two-hour window (7200 s) is
	 * open at 3600 and closed at 7200.
	 */
	public boolean isBiddingOpen(Date dtBidStartDate, Date dtBidEndDate, String sCurrentSeconds) {
		if (dtBidStartDate != null && dtBidEndDate != null) {
			try {
				long lCurrentSeconds = Long.parseLong(sCurrentSeconds);
				long lBidTimeDiff = dtBidEndDate.getTime() - dtBidStartDate.getTime();
				// If current bidding time is lower than the bidding expiration time, then we can use CurrentBid string
				// otherwise, Opening Bid is appropriate to use
				return lCurrentSeconds < TimeUnit.MILLISECONDS.toSeconds(lBidTimeDiff);
			} catch (Exception ignored) {}
		}

		return false;
	}

}
