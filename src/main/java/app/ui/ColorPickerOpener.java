/*
 * Opens a popup with hue, saturation and lightness sliders for one on-screen element, seeded with
 * that element's current color. Slider changes are previewed on the element at once. OK stores the
 * chosen color in the activity's preferences, Cancel reverts the preview, and Copy marks the
 * element as the copy source. The popup's dismiss listener clears the highlight, re-applies the
 * stored color and then calls FullscreenActivity.restoreLayout. The color edited depends on the
 * element's type: a TextView's own text, the KompasText text for a FrameLayout, the table color
 * for a TableLayout, or a weather text for a GridLayout.
 */
package app.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import codes.side.andcolorpicker.converter.IntegerHSLColorConverter;
import codes.side.andcolorpicker.group.PickerGroup;
import codes.side.andcolorpicker.model.Color;
import codes.side.andcolorpicker.model.IntegerHSLColor;
import codes.side.andcolorpicker.view.picker.ColorSeekBar;

import app.util.PrefHelper;

import prinodor.weathernightdock2.FullscreenActivity;
import prinodor.weathernightdock2.pro.R;

/**
 * Creates and shows the color picker popup window.
 */
public class ColorPickerOpener implements View.OnClickListener {
	
	public final FullscreenActivity screen;
	public final View view;
	public final Activity ownerActivity;
	
	public ColorPickerOpener(FullscreenActivity activity, View view, Activity ownerActivity) {
		this.screen = activity;
		this.view = view;
		this.ownerActivity = ownerActivity;
	}
	
	public void onClick(View v) {
		screen.popup.dismiss();
		view.setBackground(screen.getDrawable(R.drawable.selected_el_style));
		// Each default captures the color shown before editing. TextView, FrameLayout, GridLayout
		// and TableLayout are unrelated classes, so at most one branch applies and the other
		// defaults stay 0 unused.
		final int frameDefault;
		if (view instanceof FrameLayout) {
			// For a FrameLayout the color edited is the KompasText text color, not the frame's own
			// color.
			frameDefault = ((TextView) screen.findViewById(R.id.KompasText)).getCurrentTextColor();
		} else {
			frameDefault = 0;
		}
		final int textDefault;
		if (view instanceof TextView) {
			textDefault = ((TextView) view).getCurrentTextColor();
		} else {
			textDefault = 0;
		}
		final int weatherDefault;
		if (view instanceof GridLayout) {
			// Weather1Text is used when the layout's resource name matches none of the three
			// weather layouts.
			TextView un = (TextView) screen.findViewById(R.id.Weather1Text);
			if (PrefHelper.isNamed(view, screen.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay"))
				un = (TextView) screen.findViewById(R.id.Weather1Text);
			if (PrefHelper.isNamed(view, screen.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay"))
				un = (TextView) screen.findViewById(R.id.Weather2Text);
			if (PrefHelper.isNamed(view, screen.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay"))
				un = (TextView) screen.findViewById(R.id.Weather3Text);
			weatherDefault = un.getCurrentTextColor();
		} else {
			weatherDefault = 0;
		}
		final int tableDefault;
		if (view instanceof TableLayout) {
			tableDefault = screen.getTableColor();
		} else {
			tableDefault = 0;
		}
		FrameLayout viewGroup = (FrameLayout) ownerActivity.findViewById(R.id.PopMainColorLay);
		LayoutInflater layoutInflater = (LayoutInflater) ownerActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.popup_color_settings, viewGroup);
		final PopupWindow popup = new PopupWindow(ownerActivity);
		popup.setContentView(popupView);
		popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		Point position = new Point();
		// The element must sit in a RelativeLayout. Its left and top margins are taken as its
		// on-screen position in pixels, and the popup's left edge is placed at that x.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		position.x = params.leftMargin;
		position.y = params.topMargin;
		// Show the popup above the element when it would not fit below it
		int verticalOffset = view.getHeight() + position.y > screen.getDisplaySize("height", false) - (240 * ownerActivity.getResources().getDisplayMetrics().density) ? (int) (-240 * ownerActivity.getResources().getDisplayMetrics().density) : view.getHeight();
		popup.showAtLocation(popupView, Gravity.NO_GRAVITY, position.x + 0, position.y + verticalOffset);
		view.setBackground(screen.getDrawable(R.drawable.selected_el_style));
		
		// selectedColor is a one-element holder so the anonymous listeners can write to it. While
		// it is null no color has been chosen, and OK then stores nothing.
		final IntegerHSLColorConverter picker = new IntegerHSLColorConverter();
		final Color[] selectedColor = new Color[1];
		selectedColor[0] = null;
		IntegerHSLColor colors = new IntegerHSLColor();
		// Registering the three sliders in one group makes them edit a single shared HSL color.
		PickerGroup colorSlider = new PickerGroup<>();
		colorSlider.registerPicker(popupView.findViewById(R.id.PopColorSlide));
		colorSlider.registerPicker(popupView.findViewById(R.id.PopSaturationSlide));
		colorSlider.registerPicker(popupView.findViewById(R.id.PopLightnessSlide));
		if (view instanceof TextView)
			picker.setFromColorInt(colors, textDefault);
		if (view instanceof FrameLayout)
			picker.setFromColorInt(colors, frameDefault);
		if (view instanceof TableLayout)
			picker.setFromColorInt(colors, tableDefault);
		if (view instanceof GridLayout)
			picker.setFromColorInt(colors, weatherDefault);
		
		// The listener is added only after this call, so seeding the sliders neither previews a
		// color nor marks one as selected.
		colorSlider.setColor(colors);
		
		ColorSeekBar.OnColorPickListener listener = new ColorSeekBar.OnColorPickListener() {
			
			// This one only records the color. onColorChanged below also previews it on screen.
			public void onColorPicking(ColorSeekBar slider, Color color, int value, boolean fromUser) {
				selectedColor[0] = color;
			}
			
			// Shows the color on the element without storing it. Nothing reaches the preferences
			// until OK is pressed.
			public void onColorChanged(ColorSeekBar slider, Color color, int value) {
				if (view instanceof TextView) {
					((TextView) view).setTextColor(picker.convertToColorInt(color));
				}
				if (view instanceof FrameLayout) {
					((TextView) screen.findViewById(R.id.KompasText)).setTextColor(picker.convertToColorInt(color));
				}
				if (view instanceof TableLayout) {
					screen.setTableColor(picker.convertToColorInt(color));
				}
				if (view instanceof GridLayout) {
					TextView un = (TextView) screen.findViewById(R.id.Weather1Text);
					if (PrefHelper.isNamed(view, screen.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay"))
						un = (TextView) screen.findViewById(R.id.Weather1Text);
					if (PrefHelper.isNamed(view, screen.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay"))
						un = (TextView) screen.findViewById(R.id.Weather2Text);
					if (PrefHelper.isNamed(view, screen.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay"))
						un = (TextView) screen.findViewById(R.id.Weather3Text);
					un.setTextColor(picker.convertToColorInt(color));
				}
				selectedColor[0] = color;
			}
			
			public void onColorPicked(ColorSeekBar slider, Color color, int value, boolean fromUser) {
			}
		};
		
		colorSlider.addListener(listener);
		popupView.findViewById(R.id.ColorOkButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The key is the element's appendKey result for "color" followed by prefSuffix.
				// commit writes it synchronously as a packed color int.
				if (selectedColor[0] != null) {
					SharedPreferences.Editor editor = screen.prefs.edit();
					StringBuilder builder = new StringBuilder();
					PrefHelper.appendKey(view, screen.getResources(), builder, "color");
					editor.putInt(builder.append(screen.prefSuffix).toString(), picker.convertToColorInt(selectedColor[0])).commit();
				}
				popup.dismiss();
			}
		});
		// Reverts the preview to the stored color, or to the captured default when nothing is
		// stored. The popup stays open.
		popupView.findViewById(R.id.ColorCancelButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (view instanceof TextView) {
					StringBuilder builder = new StringBuilder();
					PrefHelper.appendKey(view, screen.getResources(), builder, "color");
					((TextView) view).setTextColor(screen.prefs.getInt(builder.append(screen.prefSuffix).toString(), textDefault));
				}
				if (view instanceof FrameLayout) {
					TextView compassText = (TextView) screen.findViewById(R.id.KompasText);
					StringBuilder builder = new StringBuilder();
					PrefHelper.appendKey(view, screen.getResources(), builder, "color");
					compassText.setTextColor(screen.prefs.getInt(builder.append(screen.prefSuffix).toString(), frameDefault));
				}
				if (view instanceof TableLayout) {
					StringBuilder builder = new StringBuilder();
					PrefHelper.appendKey(view, screen.getResources(), builder, "color");
					screen.setTableColor(screen.prefs.getInt(builder.append(screen.prefSuffix).toString(), tableDefault));
				}
				if (view instanceof GridLayout) {
					TextView un = (TextView) screen.findViewById(R.id.Weather1Text);
					if (PrefHelper.isNamed(view, screen.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay"))
						un = (TextView) screen.findViewById(R.id.Weather1Text);
					if (PrefHelper.isNamed(view, screen.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay"))
						un = (TextView) screen.findViewById(R.id.Weather2Text);
					if (PrefHelper.isNamed(view, screen.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay"))
						un = (TextView) screen.findViewById(R.id.Weather3Text);
					StringBuilder builder = new StringBuilder();
					PrefHelper.appendKey(view, screen.getResources(), builder, "color");
					un.setTextColor(screen.prefs.getInt(builder.append(screen.prefSuffix).toString(), weatherDefault));
				}
			}
		});
		// dismiss runs the dismiss listener, which clears the background. Setting the copy
		// highlight afterwards is what keeps it visible.
		popupView.findViewById(R.id.ColorCopyButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
				view.setBackground(screen.getDrawable(R.drawable.selected_el2_style));
				screen.copySourceView = view;
			}
		});
		// Runs on every close, including after OK and Copy. It clears the highlight, detaches OK
		// and Cancel, and re-applies the stored color. The fallback is the color now on screen, so
		// when nothing is stored the last previewed color stays.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				view.setBackground(null);
				popupView.findViewById(R.id.ColorOkButton).setOnClickListener(null);
				popupView.findViewById(R.id.ColorCancelButton).setOnClickListener(null);
				if (view instanceof GridLayout) {
					TextView un = (TextView) screen.findViewById(R.id.Weather1Text);
					if (PrefHelper.isNamed(view, screen.getResources(), "prinodor.weathernightdock2.pro:id/Weather1Lay"))
						un = (TextView) screen.findViewById(R.id.Weather1Text);
					if (PrefHelper.isNamed(view, screen.getResources(), "prinodor.weathernightdock2.pro:id/Weather2Lay"))
						un = (TextView) screen.findViewById(R.id.Weather2Text);
					if (PrefHelper.isNamed(view, screen.getResources(), "prinodor.weathernightdock2.pro:id/Weather3Lay"))
						un = (TextView) screen.findViewById(R.id.Weather3Text);
					StringBuilder builder = new StringBuilder();
					PrefHelper.appendKey(view, screen.getResources(), builder, "color");
					un.setTextColor(screen.prefs.getInt(builder.append(screen.prefSuffix).toString(), un.getCurrentTextColor()));
				}
				if (view instanceof FrameLayout) {
					TextView compassText = (TextView) screen.findViewById(R.id.KompasText);
					StringBuilder builder = new StringBuilder();
					PrefHelper.appendKey(view, screen.getResources(), builder, "color");
					compassText.setTextColor(screen.prefs.getInt(builder.append(screen.prefSuffix).toString(), ((TextView) screen.findViewById(R.id.KompasText)).getCurrentTextColor()));
				}
				if (view instanceof TextView) {
					StringBuilder builder = new StringBuilder();
					PrefHelper.appendKey(view, screen.getResources(), builder, "color");
					((TextView) view).setTextColor(screen.prefs.getInt(builder.append(screen.prefSuffix).toString(), ((TextView) view).getCurrentTextColor()));
				}
				if (view instanceof TableLayout) {
					StringBuilder builder = new StringBuilder();
					PrefHelper.appendKey(view, screen.getResources(), builder, "color");
					screen.setTableColor(screen.prefs.getInt(builder.append(screen.prefSuffix).toString(), screen.getTableColor()));
				}
				// Called last, after the colors have been re-applied.
				FullscreenActivity.restoreLayout(screen, screen);
			}
		});
	}
}
