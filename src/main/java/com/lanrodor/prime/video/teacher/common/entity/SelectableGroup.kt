/*
 * Wraps a group with a flag, which can be changed, that records whether it is selected.
 */
package com.lanrodor.prime.video.teacher.common.entity

import com.lanrodor.entities.GroupEntity

data class SelectableGroup(val groupEntity: GroupEntity,
                      var isSelected: Boolean)
