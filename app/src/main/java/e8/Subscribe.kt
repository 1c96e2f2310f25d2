package e8

// The obfuscated name of EventBus's @Subscribe in BaseActivity.
typealias m_2 = org.greenrobot.eventbus.Subscribe
