package com.fyber.fairbid.mediation.pmn;

import com.fyber.fairbid.internal.Constants;
import com.fyber.fairbid.mediation.abstr.FetchConstraintsWhileOnScreen;
import com.fyber.fairbid.mediation.display.NetworkModel;
import com.fyber.fairbid.mediation.request.MediationRequest;

import java.util.EnumSet;

public interface ProgrammaticNetworkAdapter {

    FetchConstraintsWhileOnScreen programmaticFetchConstraintsWhileShowing();

    EnumSet<Constants.AdType> getAllProgrammaticAdTypeCapabilities();

    ProgrammaticSessionInfo getProgrammaticSessionInfo(NetworkModel networkModel, MediationRequest mediationRequest);

    boolean supportsProgrammatic(String instanceId, MediationRequest mediationRequest);
}
