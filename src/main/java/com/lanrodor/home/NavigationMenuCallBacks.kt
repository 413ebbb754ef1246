/*
 * Callbacks a navigation menu host implements to build the menu and handle item clicks.
 */
package com.lanrodor.home

import android.view.Menu
import android.view.MenuItem

interface NavigationMenuCallBacks {
    fun OnCreateNavigationMenu(navigationView: Menu?)
    fun OnNavigationMenuItemClicked(item: MenuItem?):Boolean
}
