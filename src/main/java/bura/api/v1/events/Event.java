package bura.api.v1.events;

import java.util.function.Consumer;

/** Lightweight event interface. */
public interface Event<T> {
    /** Register listener. */
    Registration register(T listener);

    /** Invoke listeners. */
    void invoke(Consumer<T> invoker);
}
