package com.beltavia.ilovejietu.ui.common.bean;

/**
 * One cell of a picture/video list: its image resource and whether it stands for a video.
 */
public class PicVideoBean {
    public boolean video;
    public int resIcon;

    public PicVideoBean(int resIcon, boolean video) {
        this.resIcon = resIcon;
        this.video = video;
    }
}
