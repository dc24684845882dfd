// Stand-in for ImageSlider's slide (com.denzcoskun.imageslider.models.SlideModel): one image URL.
package com.denzcoskun.imageslider.models;

public class SlideModel {
    private final String imageUrl;

    public SlideModel(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
