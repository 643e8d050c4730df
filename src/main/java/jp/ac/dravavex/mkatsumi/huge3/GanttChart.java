/*
 * Draws a schedule as a Gantt chart on a Swing panel and lets the user drag one operation to a new
 * start time, repairing the rest of the schedule around it. setAllData must come first: it builds
 * names, colours and one boxStack slot per operation counted from the job data, and
 * setScheduleData then copies a schedule of that many entries and turns on painting and mouse
 * handling. Every layout change goes through resizeRequested, which has reviseBox turn each
 * ScheduleData into the Rectangle at the same index in boxStack; paintComponent and all mouse
 * lookups read those rectangles. A drag selects a box and the release picks its new start; step2
 * then saves an undo snapshot on modifyHistory, reschedules and updates the current and best
 * makespan fields, and step4 restores the last snapshot.
 */
package jp.ac.dravavex.mkatsumi.huge3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GanttChart extends JPanel {
    /**
     * Pixels per time unit on the horizontal axis; zooming truncates it to a whole number once it
     * is 5 or more, and loading a schedule does so once it is 1 or more, so fractions appear only
     * at small scales.
     */
    protected double baseTimePixel;
    /**
     * Height in pixels of one row (machine or job); each box is this minus twice
     * betweenMachinePixel, so 30 and 5 give boxes 20 pixels high.
     */
    protected int baseMachinePixel;
    protected int betweenMachinePixel;
    /**
     * Pixels reserved below the time axis for ticks, numbers and the due-date marks drawn 20 to 29
     * pixels below it.
     */
    protected int underTimeAxis;
    /**
     * X coordinate of the vertical axis; time 0 is drawn here, and row names of FixedLength
     * characters start at x 4 to its left.
     */
    protected int leftMachineAxis;
    protected int topMargin;
    protected int rightMargin;

    /**
     * Smallest pixel distance at which one tick per time unit is drawn; below it paintComponent
     * groups ticks into steps of Tunit units.
     */
    protected int leastLinePixel;
    /**
     * Snap radius in pixels for SHIFT moves, turned into time units by dividing by baseTimePixel.
     */
    protected int tolerance;
    /**
     * Width in characters to which FixedLetters pads or cuts row names.
     */
    protected int FixedLength;
    protected Font f;

    protected FontMetrics fm;

    /**
     * Preferred panel size set by resizeRequested; reviseBox and paintComponent place rows by
     * counting up from req_height minus underTimeAxis, so req_height must be current before boxes
     * are built.
     */
    protected int req_width;
    protected int req_height;
    /**
     * End of the time axis: the multiple of 5 strictly above the latest end time, set by getCmax.
     */
    protected int maxTime;

    /**
     * 1-based number of the job or machine whose operations paintComponent links with lines while
     * trajectoryFlag is set.
     */
    protected int trajectoryID;
    protected boolean trajectoryFlag;
    protected boolean targetIsJob; // false if target is machine
    protected boolean haveSchedule; // set if valid schedule is given
    protected boolean monoView; // set if Color is not used
    
    /**
     * Indexed by job number minus 1, as the mouse and paint code do with ScheduleData.jobNo.
     */
    protected JobData[] jobStack;
    protected MachineData[] machineStack;
    /**
     * Operations currently shown; index k here matches boxStack[k], and every loop assumes
     * totalNoOperations entries.
     */
    public ScheduleData[] scheduleStack;
    protected Color[] jobColor;
    protected Color[] machineColor;
    protected String[] jobNameArray;
    protected String[] machineNameArray;
    protected String dataName;
    public int Cmax;
    protected int noJobs;
    protected int noMachines;
    protected int totalNoOperations;
    /**
     * Screen rectangle of each operation, rebuilt by reviseBox after any change of scale,
     * orientation or schedule and used to find the box under the mouse.
     */
    protected Rectangle[] boxStack;

    private int noVerticalItems; // number of jobs when class is job, ...
    private String[] verticalNameArray; // job/machine name array
    private Color[] verticalColor; // color array

    /**
     * When set, row 1 is drawn at the bottom and row numbers rise upward; otherwise row 1 is at
     * the top.
     */
    protected boolean oldStyle;
    /**
     * Undo stack of ScheduleData copies; each reschedule pushes exactly totalNoOperations of them,
     * and rescue pops the same number.
     */
    protected Stack modifyHistory;
    
    protected JTextField universalField;

    protected int newST; // start time generated in mouseclick
    protected int earliestStartTime; // earliest possible time in forward moving
    protected int currentST; // current valid start time in forward moving
    /**
     * Index in scheduleStack of the operation picked by a drag, kept until the release reschedules
     * it.
     */
    protected int moveIndex;
    /**
     * Rectangle of the dragged box while a drag is in progress; non-null makes paintComponent draw
     * the selection marker, and the release handler uses null to ignore drags that began off every
     * box.
     */
    protected Rectangle savedBox;
    private Dimension ganttChartSize;
    private FrameGanttChart topParent;
    private GanttChartInternalFrame gcif;

    /**
     * Hint shown when a picked box can still move toward its earliest start.
     */
    String CLICKSTARTTIME;
    /**
     * Smallest makespan seen since the last setAllData, with a deep copy of that schedule; it
     * starts at Integer.MAX_VALUE so the first schedule always counts as better.
     */
    public int bestCmax;
    public ScheduleData[] bestCmaxSchedule;
    
    /**
     * ScheduleData entries matched by job and operation number to outline critical-path boxes;
     * read only while showCriticalPath is set, which lasts for a single paint.
     */
    protected Stack criticalPathStack;
    protected boolean showCriticalPath;
    protected Point prevPoint;
    /**
     * dragged marks that a drag happened since the last release; dragTriggered limits box
     * selection to the first drag event.
     */
    protected boolean dragged;
    protected boolean dragTriggered;

    /**
     * Needs topWindow to already hold universalField, which this panel writes status text into,
     * and medium to hold the currentField and bestField that getCmax and isBetterSchedule update.
     */
    public GanttChart(FrameGanttChart topWindow, GanttChartInternalFrame medium) {
        // reset class fields
        baseTimePixel = 20;
        baseMachinePixel = 30;
        betweenMachinePixel = 5;
        underTimeAxis = 30;
        leftMachineAxis = 50;
        topMargin = 20;
        rightMargin = 20;

        leastLinePixel = 10;
        tolerance = 10;
        FixedLength = 6;
        f = new Font("Monospaced", Font.PLAIN, 12);

        trajectoryFlag = false;
        targetIsJob = true;
        haveSchedule = false;
        monoView = false;
        dataName = new String("Not given");
        oldStyle = false;
        modifyHistory = new Stack();
        savedBox = null;
        ganttChartSize = new Dimension(0, 0);
        bestCmax = Integer.MAX_VALUE;
        bestCmaxSchedule = null;
        showCriticalPath = false;
        prevPoint = null;
        dragged = false;
        dragTriggered = false;
        
        setOpaque(true);
        setBackground(Color.white);

        topParent = topWindow;
        gcif = medium;
        universalField = topParent.universalField;
        CLICKSTARTTIME = "Push [SHIFT] for automatic adjustment.";

        // Hover shows the operation under the pointer with its times and its earliest start, which
        // is the end of the previous operation of the same job, or 0 for operation 1.
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                if (!haveSchedule)
                    return;

                Point here = e.getPoint();
                boolean withinArea = false;

                int job = 0;
                int ope = 0;
                int str = 0;
                int mac = 0;
                int est = 0;
                int endt = 0;

                // a bit tricky implementation, heavily dependent on ScheduleData
                for (int i = 0; i < totalNoOperations; i++) {
                    ScheduleData one = scheduleStack[i];
                    // The first box containing the point wins and ends the search.
                    if (boxStack[i].contains(here)) {
                        withinArea = true;
                        job = one.jobNo;
                        ope = one.operationNo;
                        str = one.startTime;
                        endt = one.endTime;
                        mac = one.macNo;
                        est = 0;
                        // Operation numbers are 1-based within a job, so the predecessor is the
                        // entry of the same job with operationNo ope minus 1.
                        if (ope != 1) {
                            for (int j = 0; j < totalNoOperations; j++) {
                                ScheduleData another = scheduleStack[j];
                                if (another.jobNo == job
                                        && another.operationNo == ope - 1) {
                                    est = another.endTime;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }

                if (withinArea) {
                    // Display the operation number
                    String tail2 = new String();
                    // job is 1-based, hence the minus 1 into jobStack and the name arrays.
                    if (jobStack[job-1].haveDueDate) {
                        // DueDate Addition
                        int due = jobStack[job - 1].dueDate;
                        tail2 = new String(" [Due Date:" + String.valueOf(due)
                                + "]");
                    }
                    // Operation No addition
                    String tail = new String("  Operation No:"
                            + String.valueOf(ope) + "  Start:"
                            + String.valueOf(str) + "  End:"
                            + String.valueOf(endt) + "  (EST:"
                            + String.valueOf(est) + ")");
                    // The label follows the colouring: the job name when boxes are coloured by
                    // job, the machine name otherwise.
                    if (targetIsJob) {
                        universalField.setText("Job:"
                                + jobNameArray[job - 1] + tail + tail2);
                    } else {
                        universalField.setText("Machine:"
                                + machineNameArray[mac - 1] + tail + tail2);
                    }
                } else {
                    universalField.setText("");
                }
            }
            
            // Only the first drag event after a release selects a box, using the point where that
            // event was reported; later events just keep dragged set.
            public void mouseDragged(MouseEvent e) {
                if (!haveSchedule) return;
                
                dragged = true;
                if (!dragTriggered) {
                    dragTriggered = true;
                    mouseDownToSelectBox(e);
                }
            }
        });

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (!haveSchedule)
                    return;

                // Left click sets the trajectory to the clicked job or machine, or clears it on
                // empty space; right click opens a colour chooser for the job or machine of the
                // clicked box.
                if ((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
                    writeTrajectory(e);
                    repaint();
                } else if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
                    Point here = e.getPoint();
                    for (int i = 0; i < totalNoOperations; i++) {
                        ScheduleData one = scheduleStack[i];
                        if (boxStack[i].contains(here)) {
                            if (targetIsJob)
                                colorModification(one.jobNo);
                            else
                                colorModification(one.macNo);
                            break;
                        }
                    }
                }
            }
            
            public void mousePressed(MouseEvent e) {
            }
            
            public void mouseEntered(MouseEvent e) {
            }
            
            public void mouseReleased(MouseEvent e) {
                // Only a release that ends a drag moves a box: the release point gives the new
                // start, then step2 reschedules and undo is enabled because step2 has just pushed
                // a snapshot.
                if (dragged) {
                    dragged = false;
                    dragTriggered = false;
                    // A drag that began off every box selected nothing to move.
                    if (savedBox == null)
                        return;
                    mouseDownToSpecifyStartTime(e);
                    step2();
                    topParent.undoGo.setEnabled(true);
                    savedBox = null;
                }
            }
        });
    }

    /**
     * tgt is the 1-based job or machine number; a null colour from the chooser means the dialog
     * was cancelled, and the colour stays.
     */
    protected void colorModification(int tgt) {
        if (targetIsJob) {
            Color newColor = JColorChooser.showDialog(this,
                    "Choose Job Color", jobColor[tgt - 1]);
            if (newColor != null) {
                jobColor[tgt - 1] = newColor;
                repaint();
            }
        } else {
            Color newColor = JColorChooser.showDialog(this,
                    "Choose Machine Color", machineColor[tgt - 1]);
            if (newColor != null) {
                machineColor[tgt - 1] = newColor;
                repaint();
            }
        }
    }

    /**
     * Clearing trajectoryFlag first means a click on empty space removes any trajectory.
     */
    protected void writeTrajectory(MouseEvent event) {
        Point here = event.getPoint();
        trajectoryFlag = false;

        for (int i = 0; i < totalNoOperations; i++) {
            ScheduleData one = scheduleStack[i];
            if (boxStack[i].contains(here)) {
                trajectoryFlag = true;
                trajectoryID = targetIsJob ? one.jobNo : one.macNo;
                return; // exit for statement
            }
        }
    }

    /**
     * With flag true the boxes are coloured by job and the rows are machines, so row names and
     * count come from the machines; with false it is the reverse. The row count feeds
     * resizeRequested, which therefore runs only after these fields are set.
     */
    public void setVerticalIsMachine(boolean flag) {
        targetIsJob = flag;
        if (flag) {
            noVerticalItems = noMachines;
            verticalNameArray = machineNameArray;
            verticalColor = jobColor;
        } else {
            noVerticalItems = noJobs;
            verticalNameArray = jobNameArray;
            verticalColor = machineColor;
        }
        resizeRequested();
        repaint();
    }

    public void setMonoMode(boolean flag) {
        monoView = flag;
        repaint();
    }

    /**
     * Setting haveSchedule false stops painting and mouse handling while the data arrays stay in
     * place; the zero preferred size collapses the panel.
     */
    public void removeData() {
        haveSchedule = false;
        ganttChartSize.width = 0;
        ganttChartSize.height = 0;
        setPreferredSize(ganttChartSize);
        revalidate();
        repaint();
    }

    /**
     * Zooms time by 1.2; truncating to whole pixels makes zooming not exactly reversible, e.g. 16
     * becomes 19 and zooming back gives 15.
     */
    public void horizontalUp() {
        double btpq = baseTimePixel;
        btpq *= 1.2;
        baseTimePixel = btpq >= 5 ? (int) btpq : btpq;
        resizeRequested();
        repaint();
    }

    /**
     * Divides the scale by 1.2, e.g. 20 gives 16; below 5 pixels the fraction is kept, so the
     * scale is not truncated to 0.
     */
    public void horizontalDown() {
        double btpq = baseTimePixel;
        btpq /= 1.2;
        baseTimePixel = btpq >= 5 ? (int) btpq : btpq;
        resizeRequested();
        repaint();
    }

    /**
     * Rows grow by 2 pixels with no upper limit; the gap around each box widens to 3 above 20 and
     * to 5 above 30.
     */
    public void verticalUp() {
        baseMachinePixel += 2;
        if (baseMachinePixel > 20)
            betweenMachinePixel = 3;
        if (baseMachinePixel > 30)
            betweenMachinePixel = 5;
        resizeRequested();
        repaint();
    }

    /**
     * Rows shrink by 2 pixels but not below 10; the gap narrows to 3 below 32 and to 1 below 22,
     * e.g. 24 to 22 keeps gap 3, and 22 to 20 sets gap 1.
     */
    public void verticalDown() {
        if (baseMachinePixel > 10) {
            baseMachinePixel -= 2;
            if (baseMachinePixel < 32)
                betweenMachinePixel = 3;
            if (baseMachinePixel < 22)
                betweenMachinePixel = 1;
            resizeRequested();
            repaint();
        }
    }

    /**
     * The name is set after the delegated call because that call overwrites dataName with a
     * default.
     */
    public void setAllData(JobData[] jd, MachineData[] md, ScheduleData[] sd,
            String dn) {
        setAllData(jd, md, sd);
        dataName = new String(dn);
    }

    /**
     * Loads only jobs and machines, so nothing is drawn until setScheduleData.
     */
    public void setAllData(JobData[] jd, MachineData[] md, String nd) {
        dataName = new String(nd);
        setAllData(jd, md);
    }

    /**
     * Requires sd to hold one entry per operation of jd, since setScheduleData and every later
     * loop run over totalNoOperations.
     */
    public void setAllData(JobData[] jd, MachineData[] md, ScheduleData[] sd) {
        dataName = new String("No Problem Name.");
        setAllData(jd, md);
        setScheduleData(sd);
    }

    /**
     * Rebuilds names, colours and box slots for new data and drops any schedule, with its best and
     * its undo history, so painting and mouse handling stay off until setScheduleData. Colour
     * components must be within 0 to 255, or Color throws IllegalArgumentException.
     */
    public void setAllData(JobData[] jd, MachineData[] md) {
        noJobs = jd.length;
        noMachines = md.length;
        jobStack = jd;
        machineStack = md;
        totalNoOperations = 0;

        jobColor = new Color[noJobs];
        machineColor = new Color[noMachines];
        jobNameArray = new String[noJobs];
        machineNameArray = new String[noMachines];

        for (int i = 0; i < noJobs; i++) {
            JobData job = jd[i];
            jobColor[i] = new Color(job.redValue, job.greenValue, job.blueValue);
            jobNameArray[i] = job.jobName;
            // Summing operations here fixes totalNoOperations, the length every schedule array
            // must match.
            totalNoOperations += job.noOperations;
        }

        for (int j = 0; j < noMachines; j++) {
            MachineData mac = md[j];
            machineColor[j] = new Color(mac.redValue, mac.greenValue,
                    mac.blueValue);
            machineNameArray[j] = mac.machineName;
        }

        boxStack = new Rectangle[totalNoOperations];
        haveSchedule = false;
        bestCmax = Integer.MAX_VALUE;
        bestCmaxSchedule = null;
        modifyHistory.clear();
    }

    /**
     * Stores new ScheduleData objects copied field by field, so later moves never touch the
     * caller's entries.
     */
    public void setScheduleData(ScheduleData[] sd) {
        scheduleStack = new ScheduleData[sd.length];
        for (int i = 0; i < sd.length; i++) {
            ScheduleData one = sd[i];
            scheduleStack[i] = new ScheduleData(one.macNo, one.startTime,
                    one.endTime, one.jobNo, one.operationNo);
        }

        // getCmax must run before the scale below because it sets maxTime; the best value is
        // compared with bestCmax, which setAllData reset.
        Cmax = getCmax();
        isBetterSchedule();
        gcif.bestField.setText(String.valueOf(bestCmax));

        // The scale fits the whole axis into the current width, or 400 pixels before the panel is
        // laid out; e.g. width 400 and maxTime 35 give 330/35, truncated to 9 pixels per unit,
        // while maxTime 400 gives 0.825, kept as a fraction.
        int sze = getSize().width;
        if (sze == 0)
            sze = 400;
        double btp = (double) (sze - leftMachineAxis - rightMargin) / maxTime;
        if (btp >= 1)
            baseTimePixel = (int) btp;
        else
            baseTimePixel = btp;

        haveSchedule = true;
        // Re-selecting the orientation refreshes the row names and colours from the arrays that
        // setAllData replaced.
        setVerticalIsMachine(targetIsJob);
        resizeRequested();
        repaint();
    }

    /**
     * Scans all operations for the latest end time, shows it in the current field, and sets
     * maxTime to the next multiple of 5 strictly above it, so 23 gives 25 and 25 gives 30.
     */
    protected int getCmax() {
        int value = 0;
        for (int k = 0; k < totalNoOperations; k++) {
            if (scheduleStack[k].endTime > value)
                value = scheduleStack[k].endTime;
        }
        maxTime = (value / 5 + 1) * 5;

        gcif.currentField.setText(String.valueOf(value));
        return value;
    }

    /**
     * Stores the caller's ScheduleData objects themselves, so later moves change them too; sd
     * needs at least totalNoOperations entries. Unlike setScheduleData it leaves the scale, the
     * best schedule and the undo history alone.
     */
    public void setRevisedSchedule(ScheduleData[] sd) {
        for (int k = 0; k < totalNoOperations; k++) {
            scheduleStack[k] = sd[k];
        }
        Cmax = getCmax(); // should inform the Cmax
        resizeRequested();
        repaint();
    }

    /**
     * Height holds one row per vertical item plus margins; width holds maxTime units at the
     * current scale plus margins. Boxes are rebuilt before the new size is published, and
     * before the width, since reviseBox refreshes maxTime from the schedule shown now.
     */
    protected void resizeRequested() {
        req_height = underTimeAxis + topMargin + baseMachinePixel
                * noVerticalItems;
        reviseBox();
        req_width = leftMachineAxis + (int) (baseTimePixel * maxTime)
                + rightMargin;
        ganttChartSize.width = req_width;
        ganttChartSize.height = req_height;
        setPreferredSize(ganttChartSize);
        revalidate();
    }

    /**
     * Turns each operation into its rectangle: x from the start time and width from the duration
     * at the current scale, y from its row counted up from the axis.
     */
    public void reviseBox() {
        for (int k = 0; k < totalNoOperations; k++) {
            ScheduleData oneComp = scheduleStack[k];
            int macNo = oneComp.macNo;
            int startTime = oneComp.startTime;
            int endTime = oneComp.endTime;
            int jobNo = oneComp.jobNo;

            // e.g. start 4 and end 7 at 20 pixels per unit give x 130 and width 60.
            int pointX = leftMachineAxis + (int) (baseTimePixel * startTime);
            int pointY = req_height - underTimeAxis + betweenMachinePixel;
            // With 3 machines, rows of 30 and gap 5, req_height is 140 and the axis sits at 110,
            // so machine 1 gets y 25 and machine 3 gets y 85; oldStyle reverses this order.
            if (oldStyle) {
                if (targetIsJob)
                    pointY -= baseMachinePixel * macNo;
                else
                    pointY -= baseMachinePixel * jobNo;
            } else {
                if (targetIsJob)
                    pointY -= baseMachinePixel * (noMachines - macNo + 1);
                else
                    pointY -= baseMachinePixel * (noJobs - jobNo + 1);
            }
            int boxWidth = (int) ((endTime - startTime) * baseTimePixel);
            int boxHeight = baseMachinePixel - 2 * betweenMachinePixel;

            boxStack[k] = new Rectangle(pointX, pointY, boxWidth, boxHeight);
        }
        
        Cmax = getCmax();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (!haveSchedule)
            return;

        // Y of the time axis; rows stack upward from here.
        int availHeight = req_height - underTimeAxis;
        
        // Paint Axises
        g.setFont(f); // set Font f for letter output
        fm = g.getFontMetrics();

        g.setColor(Color.black);

        // first mark
        if ((int) baseTimePixel >= leastLinePixel) {
            // Here every unit is at least leastLinePixel wide, so each unit gets a tick and every
            // fifth unit a number.
            int currentPixel = leftMachineAxis;
            int count = 0;
            int dep;
            do {
                // change tick length if count is multiple of 5
                dep = (count++ % 5 == 0) ? 5 : 2;
                g.drawLine(currentPixel, availHeight, currentPixel, availHeight
                        + dep);
                currentPixel += baseTimePixel;
            } while (currentPixel <= req_width - rightMargin);
            
            // second output number
            currentPixel = leftMachineAxis;
            count = 0;
            dep = 2;
            do {
                // Numbers are shifted left by 2 pixels, and by 5 once they have two digits, to sit
                // centred on their tick.
                g.drawString(Integer.toString(count), currentPixel - dep,
                        availHeight + 17);
                currentPixel += 5 * baseTimePixel;
                count += 5;
                if (count > 9)
                    dep = 5;
            } while (currentPixel <= req_width - rightMargin);
        } else { // reset tick interval as multiple of 5
            // compute least multiple of 5 that is more than leastLinePixel
            int Tunit = 5 * (((int) (5 * leastLinePixel / baseTimePixel)) / 5);
            if (Tunit > 50)
                Tunit = 50 * (Tunit / 50);
            int pixelWidth = (int) (Tunit * baseTimePixel);

            // first make tick
            int currentPixel = leftMachineAxis;
            int count = 0;
            int dep = 5;
            do {
                g.drawLine(currentPixel, availHeight, currentPixel, availHeight
                        + dep);
                // Tick positions are recomputed from the count rather than accumulated, so
                // truncation errors do not build up along the axis.
                currentPixel = leftMachineAxis + (int) ((double) ++count * Tunit
                        * baseTimePixel);
            } while (currentPixel <= req_width - rightMargin);
            
            // second output number
            currentPixel = leftMachineAxis;
            count = 0;
            dep = 2;
            do {
                g.drawString(Integer.toString(count * Tunit), currentPixel
                        - dep, availHeight + 17);
                currentPixel = leftMachineAxis + (int) ((double) ++count * Tunit
                        * baseTimePixel);
                // The left shift grows with the number of digits of the next label.
                if (count * Tunit > 999)
                    dep = 15;
                else if (count * Tunit > 99)
                    dep = 10;
                else if (count * Tunit > 9)
                    dep = 5;
            } while (currentPixel <= req_width - rightMargin);
        }

        // write the name of vertical axis (job/machine)
        if (oldStyle) {
            // Names are drawn from the bottom row up, at the row centre plus 6 pixels for the
            // baseline; the non-old style reverses the array so item 1 lands on the top row.
            for (int i = 0; i < noVerticalItems; i++)
                g.drawString(FixedLetters(verticalNameArray[i]), 4, availHeight
                        - baseMachinePixel * (i + 1) + (int) (0.5 * baseMachinePixel)
                        + 6);
        } else {
            for (int i = 0; i < noVerticalItems; i++)
                g.drawString(FixedLetters(verticalNameArray[noVerticalItems - i - 1]), 4,
                        availHeight - baseMachinePixel * (i + 1)
                                + (int) (0.5 * baseMachinePixel) + 6);
        }
        
        // paint boxes
        for (int k = 0; k < totalNoOperations; k++) {
            ScheduleData oneComp = scheduleStack[k];
            int macNo = oneComp.macNo;
            int startTime = oneComp.startTime;
            int endTime = oneComp.endTime;
            int jobNo = oneComp.jobNo;

            int pointX = boxStack[k].x;
            int pointY = boxStack[k].y;
            int boxWidth = boxStack[k].width;
            int boxHeight = boxStack[k].height;

            // Colour mode fills the box with the colour of its job or machine, following
            // targetIsJob.
            if (!monoView) {
                if (targetIsJob)
                    g.setColor(jobColor[jobNo - 1]);
                else
                    g.setColor(machineColor[macNo - 1]);

                g.fillRect(pointX, pointY, boxWidth, boxHeight);
                
                // for draw the critical path display
                if (showCriticalPath) {
                    g.setColor(Color.black);
                    // Each box is searched for in criticalPathStack; a match gets three nested
                    // sunken outlines, giving a thick border.
                    for (int i = criticalPathStack.size() - 1; i >= 0; i--) {
                        ScheduleData one = (ScheduleData) criticalPathStack
                                .elementAt(i);
                        if (one.jobNo == oneComp.jobNo
                                && one.operationNo == oneComp.operationNo) {
                            g.draw3DRect(pointX, pointY, boxWidth,
                                    boxHeight - 1, false);
                            g.draw3DRect(pointX, pointY + 1, boxWidth,
                                    boxHeight - 3, false);
                            g.draw3DRect(pointX, pointY + 2, boxWidth,
                                    boxHeight - 5, false);
                            break;
                        }
                    }
                }
            } else { // mono view.
                // Mono mode draws only the outline and centres the name in the box, e.g. a
                // 60-pixel box and a 20-pixel name start the text 20 pixels in, plus one, with the
                // baseline set so the font height is centred vertically.
                g.drawRect(pointX, pointY, boxWidth, boxHeight);
                
                int length;
                if (targetIsJob)
                    length = fm.stringWidth(jobNameArray[jobNo - 1]);
                else
                    length = fm.stringWidth(machineNameArray[macNo - 1]);
                int height = fm.getHeight();
                int startPointX = pointX + (boxWidth / 2 - length / 2);
                int startPointY = pointY + boxHeight - (boxHeight - height)
                        / 2 - fm.getDescent();

                if (targetIsJob)
                    g.drawString(jobNameArray[jobNo - 1], startPointX + 1,
                            startPointY);
                else
                    g.drawString(machineNameArray[macNo - 1], startPointX + 1,
                            startPointY);
            }
        }

        g.setFont(f);
        g.setColor(Color.black);

        // draw time baseline
        g.drawLine(leftMachineAxis, availHeight, req_width - rightMargin,
                availHeight);
        // draw vertical baseline
        g.drawLine(leftMachineAxis, availHeight, leftMachineAxis, topMargin);

        // job DueDate output
        if (!targetIsJob) { // class job is chosen for its machine picture
            // direct job DueDate plotting on machine picture
            g.setColor(Color.black); // all job are drawn by black lines
            // When rows are jobs, a black vertical mark at each due time spans that job's row from
            // 2 pixels above to 2 pixels below its boxes.
            for (int i = 0; i < noJobs; i++) {
                if (jobStack[i].haveDueDate) {
                    int due = jobStack[i].dueDate;
                    int position = leftMachineAxis + (int) (baseTimePixel * due);
                    int base = availHeight + betweenMachinePixel
                            - baseMachinePixel * (i + 1) - 2;
                    if (!oldStyle)
                        base = availHeight + betweenMachinePixel
                                - baseMachinePixel * (noJobs - i) - 2;
                    int hgt = base + baseMachinePixel - 2 * betweenMachinePixel
                            + 4;
                    g.drawLine(position, base, position, hgt);
                }
            }
        } else { // default. draw slight lines under the machine picture
            if (!monoView) {
                // When rows are machines, due dates appear as two-pixel-wide marks in the job's
                // colour, 20 to 29 pixels under the axis below the numbers; mono mode skips them.
                for (int i = 0; i < noJobs; i++) {
                    if (jobStack[i].haveDueDate) {
                        int due = jobStack[i].dueDate;
                        g.setColor(jobColor[i]);
                        int position = leftMachineAxis
                                + (int) (baseTimePixel * due);
                        g.drawLine(position, availHeight + 20, position,
                                availHeight + 29);
                        g.drawLine(position + 1, availHeight + 20, position + 1,
                                availHeight + 29);
                    }
                }
            }
        }

        if (!monoView && trajectoryFlag) {
            // Collects the start time and index of every operation of the selected job or machine,
            // then walks them in start-time order, linking each operation's end to the next one's
            // start.
            Vector trajectoryVector = new Vector();
            // store each operation start time and position in schedule stack
            for (int i = 0; i < totalNoOperations; i++) {
                ScheduleData one = scheduleStack[i];
                if ((targetIsJob && one.jobNo == trajectoryID)
                        || (!targetIsJob && one.macNo == trajectoryID)) {
                    int[] timeAndPosition = new int[2];
                    timeAndPosition[0] = one.startTime;
                    timeAndPosition[1] = i;
                    trajectoryVector.addElement(timeAndPosition);
                }
            }

            // With fewer than two operations there is no line to draw, and painting ends here.
            if (trajectoryVector.size() < 2)
                return;

            if (targetIsJob)
                g.setColor(jobColor[trajectoryID - 1]);
            else
                g.setColor(machineColor[trajectoryID - 1]);

            int vectorp = -1;
            int currentp = -1;
            // Seeding with Cmax and keeping strict less-than picks the earliest start, with ties
            // going to the entry found first.
            int strt = Cmax;
            int lngh = trajectoryVector.size();
            for (int i = 0; i < lngh; i++) { // find the first operation
                int[] two = (int[]) trajectoryVector.elementAt(i);
                if (two[0] < strt) {
                    strt = two[0];
                    vectorp = i;
                    currentp = two[1];
                }
            }
            ScheduleData one = scheduleStack[currentp];
            int endT = one.endTime;
            // Row numbers count up from the axis in the same orientation as reviseBox, so a
            // point's y is availHeight minus (row minus 1) row heights minus half a row, the row
            // centre.
            int endX;
            if (oldStyle)
                endX = targetIsJob ? one.macNo : one.jobNo;
            else
                endX = targetIsJob ? noMachines - one.macNo + 1
                        : noJobs - one.jobNo + 1;

            trajectoryVector.removeElementAt(vectorp);
            lngh--;
            do {
                // Each pass removes the chosen entry, so this is a selection sort over the
                // remaining operations.
                strt = Cmax;
                for (int i = 0; i < lngh; i++) { // find the minimum start time
                    // operation
                    int[] two = (int[]) trajectoryVector.elementAt(i);
                    if (two[0] < strt) {
                        strt = two[0];
                        vectorp = i;
                        currentp = two[1];
                    }
                }

                one = scheduleStack[currentp];
                int startT = one.startTime;
                int startX;
                if (oldStyle)
                    startX = targetIsJob ? one.macNo : one.jobNo;
                else
                    startX = targetIsJob ? noMachines - one.macNo + 1
                            : noJobs - one.jobNo + 1;

                int end_x = leftMachineAxis + (int) (baseTimePixel * endT);
                int end_y = availHeight - baseMachinePixel * (endX - 1)
                        - baseMachinePixel / 2;
                int start_x = leftMachineAxis + (int) (baseTimePixel * startT);
                int start_y = availHeight - baseMachinePixel * (startX - 1)
                        - baseMachinePixel / 2;
                g.drawLine(end_x, end_y, start_x, start_y);

                endT = one.endTime;
                endX = startX;
                trajectoryVector.removeElementAt(vectorp);
                lngh--;
            } while (lngh > 0);
        }
        
        // During a drag the picked box is outlined, and a bar just below the axis spans from its
        // earliest start to its current start, e.g. EST 3 and start 7 at 20 pixels give an
        // 80-pixel bar.
        if (!monoView && savedBox != null) {
            g.setColor(Color.black);
            g.draw3DRect(savedBox.x, savedBox.y, savedBox.width, savedBox.height, false);
            
            int pointX = leftMachineAxis + (int) (baseTimePixel * earliestStartTime);
            int pointY = req_height - underTimeAxis + 1;
            int boxWidth = (int) ((currentST - earliestStartTime) * baseTimePixel);
            g.fillRect(pointX, pointY, boxWidth, 2);
        }

        // The critical path is shown for one paint only; the next repaint drops it unless the flag
        // is set again.
        if (showCriticalPath)
            showCriticalPath = false;
    }

    /**
     * Right-aligns a name in FixedLength characters: shorter names get leading spaces, e.g. "M1"
     * becomes four spaces then "M1", and longer ones keep their first FixedLength characters.
     */
    public String FixedLetters(String from) {
        char[] chars = new char[FixedLength];
        int currentLength = from.length();

        if (currentLength < FixedLength) {
            int difference = FixedLength - currentLength;
            for (int i = 0; i < difference; i++)
                chars[i] = ' ';
            for (int i = difference; i < FixedLength; i++)
                chars[i] = from.charAt(i - difference);
        } else {
            for (int i = 0; i < FixedLength; i++)
                chars[i] = from.charAt(i);
        }

        return new String(chars, 0, FixedLength);
    }

    /**
     * Picks the first box under the drag point, records its index, its earliest start (the end of
     * its job predecessor, or 0 for operation 1) and its current start for the release handler and
     * the paint marker, and repaints.
     */
    private void mouseDownToSelectBox(MouseEvent event) {
        Point here = event.getPoint();

        for (int i = 0; i < totalNoOperations; i++) {
            ScheduleData one = scheduleStack[i];
            if (boxStack[i].contains(here)) {
                int job = one.jobNo;
                int ope = one.operationNo;
                int str = one.startTime;
                int est = 0;

                if (ope != 1) {
                    for (int j = 0; j < totalNoOperations; j++) {
                        ScheduleData another = scheduleStack[j];
                        if (another.jobNo == job && another.operationNo == ope - 1) {
                            est = another.endTime;
                            break;
                        }
                    }
                }
                // A box already at its earliest start gets the first message; otherwise the SHIFT
                // hint is shown.
                if (est == str) {
                    universalField.setText("Forward movement impossible. Backward only.");
                } else {
                    universalField.setText(CLICKSTARTTIME);
                }
                
                moveIndex = i;
                earliestStartTime = est;
                currentST = str;
                // savedBox holds the Rectangle object itself; reviseBox later puts new rectangles
                // into boxStack rather than changing this one.
                savedBox = boxStack[i];
                repaint();
                return;
            }
        }
    }

    /**
     * Turns the release x into a whole time unit, rounding to the nearest unit, and clamps
     * anything left of the earliest start; e.g. at 20 pixels per unit with EST 3 the cut-off is x
     * 120, x 115 gives 3 and x 145 gives 5.
     */
    private void mouseDownToSpecifyStartTime(MouseEvent event) {
        boolean noOverlap = false;
        boolean mustEST = false;

        int mods = event.getModifiers();
        if ((mods & MouseEvent.SHIFT_MASK) != 0)
            noOverlap = true;
        if ((mods & MouseEvent.CTRL_MASK) != 0)
            mustEST = true;

        int x = event.getX();
        int halfPixel = (int) (baseTimePixel / 2);
        int start = leftMachineAxis
                + (int) (baseTimePixel * earliestStartTime) + halfPixel;
        int selectedTime = earliestStartTime;
        if (x < start) {
            selectedTime = earliestStartTime;
        } else {
            selectedTime = (int) ((x - leftMachineAxis) / baseTimePixel + 0.5);
        }

        // SHIFT snaps only below 5 pixels per unit: the first operation on the moved box's machine
        // whose end lies within tolerance pixels of the chosen time sets the start, but not below
        // EST; e.g. 2 pixels per unit gives a window of 5 units either side. Otherwise CTRL forces
        // the earliest start.
        if (noOverlap && baseTimePixel < 5) {
            // leastLine check
            int pxl = (int) (tolerance / baseTimePixel);
            ScheduleData one = scheduleStack[moveIndex];
            int machine = one.macNo;
            for (int i = 0; i < totalNoOperations; i++) {
                one = scheduleStack[i]; // memory reuse
                if (one.macNo == machine) {
                    int endT = one.endTime;
                    if (selectedTime - pxl < endT && endT < selectedTime + pxl) {
                        selectedTime = Math.max(endT, earliestStartTime);
                        break;
                    }
                }
            }
        } else if (mustEST) {
            selectedTime = earliestStartTime;
        }

        universalField.setText("Start this operation at " + String.valueOf(selectedTime));
        // newST is read by reschedule through step2, which the release handler calls right after
        // this.
        newST = selectedTime;
    }

    /**
     * Places the moved operation at newST and repairs the schedule: it first saves a copy of every
     * operation on modifyHistory, then marks boxes as fixed (settled) or not, and settles the
     * unfixed ones one at a time.
     */
    private void reschedule() {
        int overlapIndex = -1;
        boolean[] fixedBox = new boolean[totalNoOperations];

        // mouse down モードに移行時に未調整状態で、コピー（現在の解）を保存.
        for (int i = 0; i < totalNoOperations; i++) {
            ScheduleData oneBox = scheduleStack[i];
            ScheduleData forSave = new ScheduleData(oneBox.macNo,
                    oneBox.startTime, oneBox.endTime, oneBox.jobNo,
                    oneBox.operationNo);
            modifyHistory.push(forSave);
        }

        // false は調整前の箱、true は調整後の箱を意味する。
        for (int i = 0; i < totalNoOperations; i++)
            fixedBox[i] = false;

        ScheduleData oneBox = scheduleStack[moveIndex];
        int mach = oneBox.macNo;

        // 機械に関する重複が存在するか?
        for (int i = 0; i < totalNoOperations; i++) {
            if (i == moveIndex)
                continue;
            ScheduleData anotherBox = scheduleStack[i];
            // An operation on the same machine that is running at newST overlaps; if several do,
            // the one with the highest index is kept.
            if (anotherBox.macNo == mach && anotherBox.startTime <= newST
                    && anotherBox.endTime > newST) {
                overlapIndex = i;
            }
        }

        // 修正対象箱の処理
        int len = oneBox.endTime - oneBox.startTime;
        // The moved box keeps its duration, e.g. 4 to 7 moved to 10 becomes 10 to 13.
        oneBox.startTime = newST;
        oneBox.endTime = newST + len;
        fixedBox[moveIndex] = true;

        // 重複解消
        if (overlapIndex != -1) {
            ScheduleData anotherBox = scheduleStack[overlapIndex];
            len = anotherBox.endTime - anotherBox.startTime;
            // The overlapped box is pushed to start right at the moved box's end, keeping its
            // duration.
            anotherBox.startTime = oneBox.endTime;
            anotherBox.endTime = anotherBox.startTime + len;
            fixedBox[overlapIndex] = true;
        }

        // setting fixed with no modification
        for (int i = 0; i < totalNoOperations; i++) {
            if (!fixedBox[i]) {
                // Boxes starting no later than newST stay where they are; only later ones are
                // repacked below.
                oneBox = scheduleStack[i];

                // if a box having futureTime is set fixed,
                // no modification is issued in the box set.
                if (oneBox.startTime <= newST)
                    fixedBox[i] = true;
            }
        }

        // 以降は，ジョブ順序に関する調整作業．

        // 修正対象箱と同ジョブで，作業順番が後の作業についてfixedBoxの値をfalseに戻す．

        oneBox = scheduleStack[moveIndex];
        int jobNumber = oneBox.jobNo;
        int operationNumber = oneBox.operationNo;

        // Later operations of the moved job must follow its new end, so they are repacked even if
        // they start before newST.
        for (int i = 0; i < totalNoOperations; i++) {
            if (i == moveIndex)
                continue;
            ScheduleData anotherBox = scheduleStack[i];
            if (anotherBox.jobNo == jobNumber
                    && anotherBox.operationNo > operationNumber)
                fixedBox[i] = false;
        }

        boolean stopFlag;

        stopFlag = true;
        for (int i = 0; i < totalNoOperations; i++) {
            if (!fixedBox[i]) {
                stopFlag = false;
                break;
            }
        }
        if (stopFlag) { // すべてfixed
            return;
        }

        int earliestEvent;
        int index;
        int time1;
        int targetJob;
        int targetOpe;
        int targetMac;

        // Each pass takes the unfixed box with the earliest start, lowest index on ties, and
        // settles it unless its job predecessor is still unsettled.
        do {
            earliestEvent = Integer.MAX_VALUE;
            index = -1;
            for (int i = 0; i < totalNoOperations; i++) {
                if (!fixedBox[i]) {
                    oneBox = scheduleStack[i];
                    if (oneBox.startTime < earliestEvent) {
                        earliestEvent = oneBox.startTime;
                        index = i;
                    }
                }
            }

            time1 = 0;
            oneBox = scheduleStack[index];
            targetJob = oneBox.jobNo;
            targetOpe = oneBox.operationNo;
            targetMac = oneBox.macNo;

            // 直近の作業の工程番号
            if (targetOpe != 1) {
                int index1 = -1;
                for (int i = 0; i < totalNoOperations; i++) {
                    ScheduleData anotherBox = scheduleStack[i];
                    if (anotherBox.jobNo == targetJob
                            && anotherBox.operationNo == targetOpe - 1) {
                        time1 = anotherBox.endTime;
                        index1 = i;
                    }
                }

                // With the predecessor unsettled the box is nudged one unit later and stays
                // unfixed, to be retried on a later pass once the predecessor is settled.
                if (!fixedBox[index1]) {
                    time1 = -1;
                    oneBox.startTime++;
                    oneBox.endTime++;
                }
            }

            // A settled box starts at the later of its predecessor's end (0 for operation 1) and
            // the latest end of any settled box on its machine; e.g. predecessor end 8 and machine
            // ends 5 and 11 give start 11.
            if (time1 > -1) {
                int time2 = 0;
                for (int i = 0; i < totalNoOperations; i++) {
                    ScheduleData anotherBox = scheduleStack[i];
                    if (fixedBox[i] && anotherBox.macNo == targetMac
                            && anotherBox.endTime > time2) {
                        time2 = anotherBox.endTime;
                    }
                }

                int maxValue = time1 > time2 ? time1 : time2;

                oneBox = scheduleStack[index];
                len = oneBox.endTime - oneBox.startTime;
                oneBox.startTime = maxValue;
                oneBox.endTime = maxValue + len;
                fixedBox[index] = true;
            }

            stopFlag = true;
            for (int i = 0; i < totalNoOperations; i++) {
                if (!fixedBox[i]) {
                    stopFlag = false;
                    break;
                }
            }
        } while (!stopFlag);
    }

    /**
     * True while at least one snapshot can be undone.
     */
    public boolean haveHistory() {
        return !modifyHistory.empty();
    }

    /**
     * Pops one snapshot of totalNoOperations entries into the existing objects. Pops come
     * last-pushed first, so slot 0 receives the last saved operation; all fields are copied, so
     * each slot holds a whole operation and only the index order is reversed.
     */
    private void rescue() {
        if (modifyHistory.empty())
            return;

        for (int i = 0; i < totalNoOperations; i++) {
            ScheduleData oneBox = (ScheduleData) modifyHistory.pop();
            ScheduleData orgBox = scheduleStack[i];
            orgBox.jobNo = oneBox.jobNo;
            orgBox.macNo = oneBox.macNo;
            orgBox.operationNo = oneBox.operationNo;
            orgBox.startTime = oneBox.startTime;
            orgBox.endTime = oneBox.endTime;
        }
    }

    /**
     * Order matters: reschedule changes the operations, getCmax then refreshes the makespan and
     * maxTime, isBetterSchedule compares against the best, and only then are boxes and size
     * rebuilt.
     */
    public void step2() {
        reschedule();
        Cmax = getCmax();
        isBetterSchedule();
        resizeRequested();
        repaint();
    }

    /**
     * Undoes the last move; resizeRequested recomputes Cmax through reviseBox, while the best
     * makespan is left as is.
     */
    public void step4() {
        rescue();
        resizeRequested();
        repaint();
    }

    /**
     * Returns the live array, so changes to its entries change the chart.
     */
    public ScheduleData[] getCurrentSchedule() {
        return scheduleStack;
    }

    /**
     * Only a strictly smaller makespan replaces the best, so an equal one keeps the older
     * schedule; the copy is deep so later moves cannot change it, and its array is allocated once
     * after each setAllData.
     */
    public void isBetterSchedule() {
        if (Cmax >= bestCmax) return;
            
        bestCmax = Cmax;
        gcif.bestField.setText(String.valueOf(Cmax));
        if (bestCmaxSchedule == null)
            bestCmaxSchedule = new ScheduleData[totalNoOperations];
        
        for (int i = 0; i < totalNoOperations; i++) {
            ScheduleData one = scheduleStack[i];
            bestCmaxSchedule[i] = new ScheduleData(one.macNo, one.startTime,
                    one.endTime, one.jobNo, one.operationNo);
        }

        topParent.bestButton.setEnabled(true);
    }
    
    /**
     * Copies the stored best into the current operations, then clears the undo history and
     * disables the undo button, so this jump cannot be undone. bestCmaxSchedule is non-null only
     * after isBetterSchedule has stored a copy, the only place here that enables the best button.
     */
    public void showBestSchedule() {
        for (int i = 0; i < totalNoOperations; i++) {
            ScheduleData one = bestCmaxSchedule[i];
            ScheduleData org = scheduleStack[i];
            org.macNo = one.macNo;
            org.startTime = one.startTime;
            org.endTime = one.endTime;
            org.jobNo = one.jobNo;
            org.operationNo = one.operationNo;
        }
        
        Cmax = bestCmax;
        modifyHistory.clear();
        topParent.undoGo.setEnabled(false);
        resizeRequested();
        repaint();
    }

    /**
     * Returns the stored array itself, or null before any schedule has been scored since
     * setAllData.
     */
    public ScheduleData[] getBestCmaxSchedule() {
        return bestCmaxSchedule;
    }
}
