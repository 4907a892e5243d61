/*
 * Task named TASK_ACCOUNT, the same string as TaskNames.TASK_NAME.
 */
package app.account.task;

import t.a.a.a.a.Task;

public final class AccountTask extends Task {
   public AccountTask() {
      super("TASK_ACCOUNT");
   }

   private final void reset() {
   }

   @Override
   public void run() {
   }
}
