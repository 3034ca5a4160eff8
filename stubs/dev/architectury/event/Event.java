// Stand-in for Architectury (not the real library): an event that listeners register on.
package dev.architectury.event;

public interface Event<T> {
    T invoker();

    void register(T listener);
}
