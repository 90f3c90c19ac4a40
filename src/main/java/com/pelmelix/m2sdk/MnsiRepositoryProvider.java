/*
 * Resolves an MNSIRepository from Koin each time it is invoked as a Function0. A receiver that is
 * a KoinScopeComponent supplies the repository from its own scope; any other receiver resolves it
 * through Koin's root scope. Nothing is cached, so every call does a fresh lookup.
 */
package com.pelmelix.m2sdk;

import com.pelmelix.m2sdk.business.repositories.MNSIRepository;
import com.pelmelix.m2sdk.core.setup.M2SDKOpsReceiver;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;

public final class MnsiRepositoryProvider implements Function0 {
    public final M2SDKOpsReceiver receiver;

    public MnsiRepositoryProvider(M2SDKOpsReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        KoinComponent component = this.receiver;
        if (component instanceof KoinScopeComponent) {
            return ((KoinScopeComponent) component).getScope().get(Reflection.getOrCreateKotlinClass(MNSIRepository.class), null, null);
        }
        return component.getKoin().getScopeRegistry().getRootScope().get(Reflection.getOrCreateKotlinClass(MNSIRepository.class), null, null);
    }
}
