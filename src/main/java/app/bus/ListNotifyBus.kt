package app.bus

/** Tells lists to refresh their adapters. */
class ListNotifyBus
