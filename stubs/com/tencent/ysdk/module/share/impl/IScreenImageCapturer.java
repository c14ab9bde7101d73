/* Stand-in for the app store's sign-in and billing SDK (not the real SDK): just what this project calls. */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

public interface IScreenImageCapturer {
	Bitmap caputureImage();
}
