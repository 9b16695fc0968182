package com.calvalio.announcement.view;

/**
 * Implemented by the screen that holds the notice pager, so a page can stop the pager from taking
 * its gestures while the page itself handles them.
 */
public interface ParentRequestInterface {
    void setViewPagerStatus(Boolean enable);
}
