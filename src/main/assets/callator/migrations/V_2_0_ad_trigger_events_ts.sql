CREATE INDEX ad_trigger_events_ts ON ad_trigger_events (ts)
