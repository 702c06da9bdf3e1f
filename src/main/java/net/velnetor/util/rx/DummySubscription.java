/*
 * A single shared instance whose unsubscribe does nothing and which always reports itself as
 * unsubscribed.
 */
package net.velnetor.util.rx;

import rx.Subscription;

/**
 * A subscription with nothing to cancel.
 */
public final class DummySubscription implements Subscription {

    public static final DummySubscription INSTANCE = new DummySubscription();

    private DummySubscription() {
    }

    @Override
    public void unsubscribe() {
    }

    @Override
    public boolean isUnsubscribed() {
        return true;
    }
}
