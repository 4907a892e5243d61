package app.account.task;

import t.a.a.a.a.m_2;

/**
 * Registered under the same name as TaskNames.TASK_NAME; keep the two strings equal.
 */
public final class AccountTask extends m_2 {
   public AccountTask() {
      super("TASK_ACCOUNT");
   }

   private final void reset() {
   }

   @Override
   public void y() {
   }
}
