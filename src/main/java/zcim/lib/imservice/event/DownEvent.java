/*
 * Hands the raw, still unparsed body of a file-server request to subscribers, who must read it
 * themselves.
 */
package zcim.lib.imservice.event;

import com.google.protobuf.CodedInputStream;

/** A file server's pull request for the next block of an upload (body of an IMFilePullDataReq). */
public class DownEvent {
    public CodedInputStream codedInputStream;

    public DownEvent(CodedInputStream codedInputStream) {
        this.codedInputStream = codedInputStream;
    }
}
