/*
 * Contract for setting an AppCompatActivity's action bar home control and its title separately.
 */
package com.lanrodor.commons.callbacks;

import androidx.appcompat.app.AppCompatActivity;

public interface SetActionbar {
    void setActionBarHome(AppCompatActivity appCompatActivity);

    void setActionBarTitle(AppCompatActivity appCompatActivity);
}
