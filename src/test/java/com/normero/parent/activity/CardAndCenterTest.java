/*
 * Checks the child's card screen and the sign-in center screen under Robolectric against the
 * seeded portal data, each test starting from signedIn(). The card test decodes the QR bitmap with
 * ZXing, checks the external folder, the names and the sex icon, and waits for the photo to
 * replace its placeholder. It then stores sex 0 and opens the card again. The center tests compare
 * the calendar's tappable cells with signedDays, which rebuilds the seed's sign-in pattern from
 * today's date, turn to the previous month and back, and check that leaving or recreating the
 * screen mid-load leaves a single calendar.
 */
package com.normero.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.normero.parent.AppTest;
import com.normero.parent.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

public class CardAndCenterTest extends AppTest {

	@Test
	public void cardShowsTheChildsQrCodePhotoNameSchoolAndSex() throws Exception {
		signedIn();
		Activity card = fromHome(6);
		// The QR image is read back as ARGB pixels for RGBLuminanceSource, so the check decodes
		// the content instead of comparing images.
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_Qr_code)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// 1001 is the seed child's id, the same one signedDays is built for.
		assertEquals("1001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
		// listFiles returns null when the folder does not exist, so the length check below would
		// then throw instead of failing cleanly.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "com.normero.parent").listFiles();
		assertEquals(1, saved.length);
		assertEquals("王小明", text(card, R.id.tv_child_name));
		assertEquals("阳光幼儿园", text(card, R.id.tv_kingder_name));
		// getCreatedFromResId names the resource the drawable was inflated from, so the icon is
		// identified by resource id, not by pixels.
		assertEquals(R.drawable.ic_sex_male, shadowOf(((ImageView) card.findViewById(R.id.iv_child_sex)).getDrawable()).getCreatedFromResId());
		ImageView photo = (ImageView) card.findViewById(R.id.iv_child_photo);
		// Drawables loaded from the same resource share a ConstantState, so comparing it tells
		// whether the photo view still holds the placeholder.
		Drawable.ConstantState placeholder = card.getResources().getDrawable(R.drawable.photo_default).getConstantState();
		// Volley's image loader hands pictures over 100 ms later, on the main looper's clock.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return photo.getDrawable().getConstantState() != placeholder;
		});

		// Storing sex 0 and opening the card again covers the other branch: the female icon
		// instead of the male one.
		config().setInt("sex", 0);
		card = fromHome(6);
		assertEquals(R.drawable.ic_sex_female, shadowOf(((ImageView) card.findViewById(R.id.iv_child_sex)).getDrawable()).getCreatedFromResId());
	}

	/** The days of the month the seed child 1001 signed in: weekdays of the last 45 days but 3 and 11 days ago. */
	private static List<Integer> signedDays(YearMonth month) {
		List<Integer> days = new ArrayList<>();
		LocalDate today = LocalDate.now();
		for (int d = 1; d <= month.lengthOfMonth(); d++) {
			long ago = ChronoUnit.DAYS.between(month.atDay(d), today);
			// ago is negative for future days and above 45 for days too far back, and
			// compareTo(SATURDAY) < 0 keeps Monday to Friday because DayOfWeek starts at MONDAY.
			// Example, with today a Friday the 20th: the 17th (Tuesday, ago 3) and the 9th
			// (Monday, ago 11) are dropped, the 14th is a Saturday, and the 16th (Monday, ago 4)
			// is kept.
			if (ago >= 0 && ago <= 45 && ago != 3 && ago != 11 && month.atDay(d).getDayOfWeek().compareTo(DayOfWeek.SATURDAY) < 0) days.add(d);
		}
		return days;
	}

	/** The calendar's marked (tappable) cells. */
	private static List<View> marked(Activity center) {
		List<View> cells = new ArrayList<>();
		// Each child of calendar_days is cast to a ViewGroup holding one week's cells, so every
		// child must be a row layout.
		ViewGroup days = (ViewGroup) center.findViewById(R.id.calendar_days);
		for (int r = 0; r < days.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) days.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				// A day counts as marked only if it has a click listener; the cell's look is not
				// consulted.
				if (row.getChildAt(c).hasOnClickListeners()) cells.add(row.getChildAt(c));
			}
		}
		return cells;
	}

	private static List<Integer> markedDays(Activity center) {
		List<Integer> days = new ArrayList<>();
		// Every marked cell's text must be a bare day number, or Integer.valueOf throws
		// NumberFormatException.
		for (View cell : marked(center)) days.add(Integer.valueOf(((TextView) cell).getText().toString()));
		return days;
	}

	private static String title(YearMonth month) {
		// The month is not zero-padded, so March yields 3, not 03.
		return month.getYear() + "年" + month.getMonthValue() + "月";
	}

	@Test
	public void centerMarksSignInDaysShowsADaysRecordsAndOtherMonths() {
		signedIn();
		Activity center = fromHome(7);
		// The title view is missing until the month's data is shown (the last test asserts it is
		// null early on), so the wait is on the view itself.
		waitFor(() -> center.findViewById(R.id.calendar_title) != null);
		YearMonth now = YearMonth.now();
		assertEquals(title(now), text(center, R.id.calendar_title));
		assertEquals(signedDays(now), markedDays(center));

		click(center, R.id.calendar_prev);
		assertEquals(title(now.minusMonths(1)), text(center, R.id.calendar_title));
		// Makes sure the previous month has sign-in days; with none, the comparison below would
		// pass on two empty lists and get(0) would throw.
		assertNotEquals(List.of(), signedDays(now.minusMonths(1)));
		waitFor(() -> signedDays(now.minusMonths(1)).equals(markedDays(center)));
		marked(center).get(0).performClick();
		// Tapping the first marked day of the previous month lists that day's records as time and
		// label pairs from the seed.
		assertEquals("08:05:00\n上学\n16:40:00\n放学\n", texts(center.findViewById(R.id.calendar_records)));

		click(center, R.id.calendar_next);
		assertEquals(title(now), text(center, R.id.calendar_title));
		// Turning the month clears the records panel, so no day's records carry over into the new
		// month.
		assertEquals("", texts(center.findViewById(R.id.calendar_records)));
		waitFor(() -> signedDays(now).equals(markedDays(center)));
	}

	@Test
	public void centerLeftOrTurnedWhileLoadingKeepsOneCalendar() {
		signedIn();
		// Left before the month's sign-in days arrive.
		ActivityController<InfoCenterActivity> left = Robolectric.buildActivity(InfoCenterActivity.class).create().start().resume();
		assertNull(left.get().findViewById(R.id.calendar_title));
		// saveInstanceState after stop plays the system taking the screen down while its request
		// is still in flight; the loading dialog must not stay showing.
		left.pause().stop().saveInstanceState(new Bundle());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// setup() runs create, start, postCreate, resume and visible; after recreate(), as on
		// rotation, calendar_container must hold exactly one calendar rather than one per
		// creation.
		ActivityController<InfoCenterActivity> turned = Robolectric.buildActivity(InfoCenterActivity.class).setup();
		waitFor(() -> turned.get().findViewById(R.id.calendar_title) != null);
		turned.recreate();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, ((ViewGroup) turned.get().findViewById(R.id.calendar_container)).getChildCount());
	}
}
