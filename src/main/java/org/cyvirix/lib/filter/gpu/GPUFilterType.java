/*
 * Names every built-in filter as one enum constant, grouped by prefix: ten scene presets, then six
 * groups of four numbered filters. Reordering or inserting constants changes the ordinal of every
 * constant after them.
 */
package org.cyvirix.lib.filter.gpu;

/**
 * The built-in filters: no filter, the scene presets and the filters of the panel's six groups.
 * FilterFactory gives each its colour rule.
 */
public enum GPUFilterType {
    NOFILTER,
    SCENE_F_DARKEN, SCENE_F_CLOUDY, SCENE_F_BACKLIT, SCENE_F_FLASH, SCENE_F_LANDSCAPE,
    SCENE_F_NIGHT, SCENE_F_SUNSET, SCENE_F_FOOD, SCENE_F_SANDSNOW, SCENE_F_FLUORESCENT,
    CLASSIC_1, CLASSIC_2, CLASSIC_3, CLASSIC_4,
    VCS_1, VCS_2, VCS_3, VCS_4,
    LOMO_1, LOMO_2, LOMO_3, LOMO_4,
    PURE_1, PURE_2, PURE_3, PURE_4,
    FILM_1, FILM_2, FILM_3, FILM_4,
    RETRO_1, RETRO_2, RETRO_3, RETRO_4
}
