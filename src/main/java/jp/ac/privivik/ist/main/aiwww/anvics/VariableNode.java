/*
 * Node for one variable, exposing its notice variable and a breakpoint toggle.
 */
package jp.ac.privivik.ist.main.aiwww.anvics;

import jp.ac.privivik.ist.main.aiwww.anvics.notice.NoticeVariable;

public interface VariableNode extends Node {
    public static double INSIDE_RADIUS = 10.0;
    public static double OUTSIDE_RADIUS = 18.0; 

    public void setString(String str);
    
    /**
     * Graph calls this on a middle click.
     */
    public void toggleBreakPoint();
    
    public NoticeVariable variable();

}
