package event

import org.greenrobot.eventbus.EventBus

/** An event for the screens' handleEvent / handleStickyEvent. */
class BusEvent<T>(val code: Int, val data: T? = null)

/** A push event for handlePush: code 1001 carries an AppPushEntity to register. */
class EventMessage<T>(val code: Int, val data: T)

class EventBusHelper private constructor() {
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun post(event: Any) = EventBus.getDefault().post(event)

    companion object {
        val instance = EventBusHelper()
    }
}
