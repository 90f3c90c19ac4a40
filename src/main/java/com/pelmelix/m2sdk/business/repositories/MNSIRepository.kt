/*
 * The SDK's repository of MNSI data, resolved from Koin by MnsiRepositoryProvider. Nothing in the
 * project reads from it yet, so it declares no members.
 */
package com.pelmelix.m2sdk.business.repositories

class MNSIRepository
