// Stand-in for the Vellarel Edge framework API, written from this bundle's calls.
package io.vellarel.edge.ess.power.api;

public interface Power {
}
