/*
 * Envelope that pairs a class id, a channel string and a Command so they can be sent as one
 * serialized message.
 */
package com.mireto.teacher.fragment.shouke;

import java.io.Serializable;

public class EchoModel implements Serializable {

    private static final long serialVersionUID = -6678651983491033365L;
    private String classId;
    private String chan;
    private Command command;

    /**
     * Leaves chan null; with Gson's default settings, as used in SKAnsCardFragment, the channel is
     * then left out of the JSON.
     */
    public EchoModel(String classId, Command command) {
        this.classId = classId;
        this.command = command;
    }

    /**
     * Sets the channel to "/topic/common/" followed by classId; for example, class "c1" gives
     * "/topic/common/c1".
     */
    public EchoModel(String classId, String chan, Command command) {
        this.classId = classId;
        this.chan = "/topic/common/" + classId;
        this.command = command;
    }

    public void setChan(String chan) {
        this.chan = chan;
    }

    public Command getCommand() {
        return command;
    }
}
