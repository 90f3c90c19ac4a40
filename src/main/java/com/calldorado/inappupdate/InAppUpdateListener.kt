package com.calldorado.inappupdate

/** Marks an activity that receives in-app update states (InAppUpdateActivity). */
public interface InAppUpdateListener
