/*
 * Optional recipe success hook with no arguments; its default body is empty.
 */
package com.ixbeza.xframe.infras.ota.config;

public interface IRecipeUpdateCallback {

    default void onUpdateSuccessRecipe() {
    }
}
