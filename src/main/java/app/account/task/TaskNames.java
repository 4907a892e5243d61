/*
 * Holds the task name string that AccountTask's constructor also passes.
 */
package app.account.task;

import org.jetbrains.annotations.NotNull;

public final class TaskNames {
   @NotNull
   public static final String TASK_NAME = "TASK_ACCOUNT";
}
