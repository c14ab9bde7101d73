/*
 * Dialog that shows a single picture large. onCreate builds an ImageView, asks the
 * Brasaria_OpService_Update_Image singleton to fill it with the image at mIndex, and closes on a
 * tap on the image or outside it.
 */
package brasaria.android.opservice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows one picked screenshot large; a tap closes it.
 */
public class Brasaria_OpService_Display_Large_Image extends Dialog {
	private Context mContext;
	/**
	 * Index of the image to show, passed unchanged to displayLargeImage.
	 */
	private int mIndex;

	public Brasaria_OpService_Display_Large_Image(Context context, int theme, int index) {
		super(context, theme);
		mContext = context;
		mIndex = index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(mContext);
		// FIT_CENTER scales the whole image into the view while keeping its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Brasaria_OpService_Update_Image.getInstance().displayLargeImage(image, mIndex, 512);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(image);
		setCanceledOnTouchOutside(true);
	}
}
