/*
 * Pairs a membership with an active flag and its owning fragment; the flag ends up as the
 * constructor's active argument.
 */
package com.ai.mcard;

import com.talnolix.mcard.network.data.Membership;

public class MembershipState {

    public final MembershipManagementFragment owner;
    public boolean active;
    public Membership membership;

    public MembershipState(MembershipManagementFragment owner, Membership membership, boolean active) {
        this.owner = owner;
        this.active = false;
        this.membership = membership;
        this.active = active;
    }
}
