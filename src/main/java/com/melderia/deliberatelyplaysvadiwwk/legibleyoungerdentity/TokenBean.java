/*
 * Holds the outside guide's two image URLs and its link inside a TokenBean.
 */
package com.melderia.deliberatelyplaysvadiwwk.legibleyoungerdentity;

/**
 * Token info with the outside guide's images and link.
 */
public class TokenBean {
    /**
     * Starts as an empty guide rather than null, so getOutsideGuide returns an object whose fields
     * are null until filled.
     */
    private OutsideGuide outsideGuide = new OutsideGuide();

    public OutsideGuide getOutsideGuide() {
        return outsideGuide;
    }

    public static class OutsideGuide {
        private String guideImageUrl;
        private String confirmImageUrl;
        private String guideLink;

        public String getGuideImageUrl() {
            return guideImageUrl;
        }

        public String getConfirmImageUrl() {
            return confirmImageUrl;
        }

        public String getGuideLink() {
            return guideLink;
        }
    }
}
