// Stand-in for the Android Image Cropper library's CropImageView, which no registry here serves: only
// its Guidelines setting, which the stand-in cropper takes and ignores.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
