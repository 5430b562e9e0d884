/*
 * Stand-in for the vendor's SYMbol SDK class devmgr.versioned.symbol.VolumeCandidate (the real SDK cannot be had).
 * A plain data bean holding only the members the project calls.
 */
package devmgr.versioned.symbol;

public class VolumeCandidate extends devmgr.versioned.jrpc.XDRType {
	private PICapabilities protectionInformationCapabilities;
	private CandidateSelectionType candidateSelectionType;
	private long usableSize;

	public PICapabilities getProtectionInformationCapabilities() {
		return protectionInformationCapabilities;
	}

	public void setProtectionInformationCapabilities(PICapabilities protectionInformationCapabilities) {
		this.protectionInformationCapabilities = protectionInformationCapabilities;
	}

	public CandidateSelectionType getCandidateSelectionType() {
		return candidateSelectionType;
	}

	public void setCandidateSelectionType(CandidateSelectionType candidateSelectionType) {
		this.candidateSelectionType = candidateSelectionType;
	}

	public long getUsableSize() {
		return usableSize;
	}

	public void setUsableSize(long usableSize) {
		this.usableSize = usableSize;
	}
}
