package app.stats.sync
