/*
 * LINE package source whose state machine, starting at Waitting, the call and talk sources share.
 */
package jp.co.velmetia.android.melo.plus.control;

public class LineSource extends BaseSource {

    StateMachine stateMachine = new StateMachine(LineState.Waitting);

    public LineSource() {
        this.setPackageName("jp.naver.line.android");
        setStart(3);
        setCode(4);
    }

}
