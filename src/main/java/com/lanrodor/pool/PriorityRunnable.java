/*
 * Base for a Runnable that carries a fixed TaskPriority, set at construction; subclasses supply
 * run().
 */
package com.lanrodor.pool;

public abstract class PriorityRunnable implements Runnable {

    private final TaskPriority taskPriority;

    public PriorityRunnable(TaskPriority taskPriority) {
        this.taskPriority = taskPriority;
    }

    public TaskPriority getPriority() {
        return taskPriority;
    }

    abstract public void run();
}
