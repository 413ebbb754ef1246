/*
 * Callback contract through which the child list reports a tapped child.
 */
package com.lanrodor.home.newhome.parent.sections.marks

interface ISelectChild {
    fun onSelectChild(mSelectChildModel: SelectChildModel)
}
