/*
 * Source-only annotation that groups six int scene values: 0 to 3, 7 and 8.
 */
package app.gift.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GiftSceneDef {
    int SCENE_0 = 0;
    int SCENE_1 = 1;
    int SCENE_2 = 2;
    int SCENE_3 = 3;
    int SCENE_7 = 7;
    int SCENE_8 = 8;
}
