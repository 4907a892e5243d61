package app.startup2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import app.build.LiveEventSubscriberIndex;
import h.d0.a.livegift.LiveEventBusIndex;
import home.chatroom.ChatRoomEventIndex;

import org.jetbrains.annotations.NotNull;

import t.a.a.a.a.Task;

public final class EventBusTask extends Task{
    public static final Companion Companion = new Companion();
    @NotNull
    public static final String TASK_NAME = "EventBusTask";
    public EventBusTask() {
        super(TASK_NAME);
    }

    private final void initEventBus() {
        try {
            // installDefaultEventBus throws once a default bus exists, so if it exists already the
            // exception is swallowed and that bus runs without the indexes.
            EventBus.builder().addIndex(new ChatRoomEventIndex()).addIndex(new LiveEventSubscriberIndex())
                    .addIndex(new LiveEventBusIndex()).installDefaultEventBus();
        } catch (EventBusException e) {
        }
    }


    @Override
    public void run() {
        initEventBus();
    }


    public static final class Companion {
        public Companion() {}
    }
}
