// Stand-in for XPage's page animation kinds (com.xuexiang.xpage), not served by any Maven registry.
package com.xuexiang.xpage.enums;

public enum CoreAnim {
    /** no animation */
    none,
    /** slides in from the side */
    slide
}
