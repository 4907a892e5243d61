/*
 * A single shared, stateless instance serves as the admin adapter's action-click listener. Its
 * callback body is empty, so any position, item or view passed in, including null, has no effect.
 */
package app.live.channel.waiting;

import android.view.View;

import com.alletec.redmarch.live.fChannel.view.FChannelAdminItemView;

import live.channel.model.LiveManagerItem;

import org.jetbrains.annotations.Nullable;

/**
 * Ignores action clicks on admin items.
 */
public final class EmptyItemClickListener implements FChannelAdminItemView.OnActionClickListener {
  public static final EmptyItemClickListener INSTANCE = new EmptyItemClickListener();

  @Override
  public final void onActionClick(int position, @Nullable LiveManagerItem data, @Nullable View view) {
  }
}
