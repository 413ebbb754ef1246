/*
 * Priority levels for PriorityRunnable tasks, declared from LOW to IMMEDIATE.
 */
package com.lanrodor.pool;

public enum TaskPriority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
