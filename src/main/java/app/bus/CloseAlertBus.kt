package app.bus

/** Asks the open alert dialogs to close. */
class CloseAlertBus
