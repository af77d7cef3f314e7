// Stand-in for Branch's io.branch.referral.BranchError: why a deep-link session gave no parameters.
package io.branch.referral;

/** A failed {@link Branch#initSession}: its readable message. */
public class BranchError {
    private final String message;

    BranchError(String message) { this.message = message; }

    public String getMessage() { return message; }

    @Override public String toString() { return message; }
}
