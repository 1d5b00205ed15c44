/*
 * Represents one schedule definition: name, change details, a date range, a day-of-week selection
 * and up to four start and end time windows. handleAttributes reads the XML attributes into a new
 * row, converting TOKEN and DAYS to int and the week flags to boolean, then calls
 * completeTimeFields to split each "HHMM" time into hour and minute parts. getDefaultSchedule
 * builds a row of the same shape from fixed defaults. getArray renders flags as "Y" or "" and
 * times as "HH:MM". The derived hour and minute fields must be filled before getArray or the time
 * getters are used, which both creation paths ensure.
 */
package com.ca.mat.rowmodels.tuntables;

import com.ca.mat.common.table.MATTableModel;
import com.ca.mat.common.table.MATTableRow;
import com.ca.mat.rowmodels.IXmlAttrHandler;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;

/**
 * Row implementation for schedule definition
 */
public class ScheduleRowModel extends MATTableRow implements IXmlAttrHandler {
    /**
     * Unlike the other row models, these fields have no "" default: a missing string attribute
     * stays null, a missing number stays 0 and a missing flag stays false.
     */
    private String name;
    private String description;
    private String modifiedBy;
    private String modifiedAt;
    private String modifiedOn;
    private int token;
    private String type;
    private String startDate;
    private String endDate;
    private int days;
    private boolean weekDays;
    private boolean weekEnds;
    private boolean weekSpecific;
    private boolean weekMonday;
    private boolean weekTuesday;
    private boolean weekWednesday;
    private boolean weekThursday;
    private boolean weekFriday;
    private boolean weekSaturday;
    private boolean weekSunday;
    /**
     * Each startTimeN and endTimeN holds the raw time text; its Hours and Minutes fields are
     * derived by completeTimeFields and are both "" unless the trimmed text is exactly four
     * characters long.
     */
    private String startTime1;
    private String startTime1Hours;
    private String startTime1Minutes;
    private String endTime1;
    private String endTime1Hours;
    private String endTime1Minutes;
    private String startTime2;
    private String startTime2Hours;
    private String startTime2Minutes;
    private String endTime2;
    private String endTime2Hours;
    private String endTime2Minutes;
    private String startTime3;
    private String startTime3Hours;
    private String startTime3Minutes;
    private String endTime3;
    private String endTime3Hours;
    private String endTime3Minutes;
    private String startTime4;
    private String startTime4Hours;
    private String startTime4Minutes;
    private String endTime4;
    private String endTime4Hours;
    private String endTime4Minutes;

    public ScheduleRowModel() {
        super(null);
    }

    public ScheduleRowModel(MATTableModel model) {
        super(model);
    }

    @Override
    public MATTableRow handleAttributes(Attributes attr, MATTableModel model, String modelName) {
        // The new row is bound to the model passed in; the receiver is left unchanged.
        ScheduleRowModel result = new ScheduleRowModel(model);
        String value = attr.getValue("NAME");
        if (value != null) {
            result.name = value.trim();
        }
        value = attr.getValue("DESCRIPTION");
        if (value != null) {
            result.description = value.trim();
        }
        value = attr.getValue("MODBY");
        if (value != null) {
            result.modifiedBy = value.trim();
        }
        value = attr.getValue("MODON");
        if (value != null) {
            result.modifiedOn = value.trim();
        }
        value = attr.getValue("MODAT");
        if (value != null) {
            result.modifiedAt = value.trim();
        }
        value = attr.getValue("TOKEN");
        if (value != null) {
            // Integer.valueOf throws NumberFormatException for non-numeric text such as "abc";
            // "0042" becomes 42.
            result.token = Integer.valueOf(value.trim());
        }
        value = attr.getValue("TYPE");
        if (value != null) {
            result.type = value.trim();
        }
        value = attr.getValue("STARTDATE");
        if (value != null) {
            result.startDate = value.trim();
        }

        value = attr.getValue("ENDDATE");
        if (value != null) {
            result.endDate = value.trim();
        }

        value = attr.getValue("DAYS");
        if (value != null) {
            result.days = Integer.valueOf(value.trim());
        }

        value = attr.getValue("WEEKDAYS");
        if (value != null) {
            // Boolean.valueOf yields true only for "true" in any letter case, so "Y" or "1" are
            // read as false.
            result.weekDays = Boolean.valueOf(value.trim());
        }

        value = attr.getValue("WEEKENDS");
        if (value != null) {
            result.weekEnds = Boolean.valueOf(value.trim());
        }

        value = attr.getValue("WEEKSPEC");
        if (value != null) {
            result.weekSpecific = Boolean.valueOf(value.trim());
        }

        value = attr.getValue("WEEKMON");
        if (value != null) {
            result.weekMonday = Boolean.valueOf(value.trim());
        }

        value = attr.getValue("WEEKTUE");
        if (value != null) {
            result.weekTuesday = Boolean.valueOf(value.trim());
        }

        value = attr.getValue("WEEKWED");
        if (value != null) {
            result.weekWednesday = Boolean.valueOf(value.trim());
        }

        value = attr.getValue("WEEKTHU");
        if (value != null) {
            result.weekThursday = Boolean.valueOf(value.trim());
        }

        value = attr.getValue("WEEKFRI");
        if (value != null) {
            result.weekFriday = Boolean.valueOf(value.trim());
        }

        value = attr.getValue("WEEKSAT");
        if (value != null) {
            result.weekSaturday = Boolean.valueOf(value.trim());
        }

        value = attr.getValue("WEEKSUN");
        if (value != null) {
            result.weekSunday = Boolean.valueOf(value.trim());
        }

        // All eight time attributes need to be present: completeTimeFields calls trim on each one,
        // so one left null throws NullPointerException when it runs.
        value = attr.getValue("STARTTIME1");
        if (value != null) {
            result.startTime1 = value.trim();
        }
        value = attr.getValue("STARTTIME2");
        if (value != null) {
            result.startTime2 = value.trim();
        }
        value = attr.getValue("STARTTIME3");
        if (value != null) {
            result.startTime3 = value.trim();
        }
        value = attr.getValue("STARTTIME4");
        if (value != null) {
            result.startTime4 = value.trim();
        }
        value = attr.getValue("ENDTIME1");
        if (value != null) {
            result.endTime1 = value.trim();
        }
        value = attr.getValue("ENDTIME2");
        if (value != null) {
            result.endTime2 = value.trim();
        }
        value = attr.getValue("ENDTIME3");
        if (value != null) {
            result.endTime3 = value.trim();
        }
        value = attr.getValue("ENDTIME4");
        if (value != null) {
            result.endTime4 = value.trim();
        }

        // Must run after every time attribute has been read, because getArray and the hour and
        // minute getters use only the derived parts.
        result.completeTimeFields();
        return result;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public String getModifiedOn() {
        return modifiedOn;
    }

    public int getToken() {
        return token;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getDays() {
        return days;
    }

    /**
     * weekDays and weekEnds both set means a full week; then this and isWeekEnds return false and
     * isFullWeek returns true, so at most one of the three is true. With only weekDays set, this
     * returns true and the other two false.
     */
    public boolean isWeekDays() {
    	if (weekDays && weekEnds) return false;
        return weekDays;
    }

    public boolean isWeekEnds() {
    	if (weekDays && weekEnds) return false;
        return weekEnds;
    }
    
    /**
     * True only when both weekDays and weekEnds are set, as in the default schedule.
     */
    public boolean isFullWeek() {
    	if (weekDays && weekEnds) return true;
    	return false;
    }

    public boolean isWeekSpecific() {
        return weekSpecific;
    }

    public boolean isWeekMonday() {
        return weekMonday;
    }

    public boolean isWeekTuesday() {
        return weekTuesday;
    }

    public boolean isWeekWednesday() {
        return weekWednesday;
    }

    public boolean isWeekThursday() {
        return weekThursday;
    }

    public boolean isWeekFriday() {
        return weekFriday;
    }

    public boolean isWeekSaturday() {
        return weekSaturday;
    }

    public boolean isWeekSunday() {
		return weekSunday;
	}

	public String getStartTimeHours1() {
		return startTime1Hours;
	}

	public String getStartTimeMins1() {
		return startTime1Minutes;
	}

	public String getEndTimeHours1() {
		return endTime1Hours;
	}

	public String getEndTimeMins1() {
		return endTime1Minutes;
	}

	public String getStartTimeHours2() {
		return startTime2Hours;
	}

	public String getStartTimeMins2() {
		return startTime2Minutes;
	}

	public String getEndTimeHours2() {
		return endTime2Hours;
	}

	public String getEndTimeMins2() {
		return endTime2Minutes;
	}

	public String getStartTimeHours3() {
		return startTime3Hours;
	}

	public String getStartTimeMins3() {
		return startTime3Minutes;
	}

	public String getEndTimeHours3() {
		return endTime3Hours;
	}

	public String getEndTimeMins3() {
		return endTime3Minutes;
	}

	public String getStartTimeHours4() {
		return startTime4Hours;
	}

	public String getStartTimeMins4() {
		return startTime4Minutes;
	}

	public String getEndTimeHours4() {
		return endTime4Hours;
	}

	public String getEndTimeMins4() {
		return endTime4Minutes;
	}

	/**
	 * Column order puts modifiedOn before modifiedAt and leaves out token and type. The raw flags
	 * are used, so a full week shows "Y" in both the week-days and week-ends columns. Times join
	 * the derived parts, e.g. startTime1 "0830" becomes "08:30", while an invalid time shows "". A
	 * row made only with a constructor has null hour fields and throws NullPointerException here.
	 */
	@Override
	protected Object[] getArray() {
		return new Object[] {
				name,
				description,
				modifiedBy,
				modifiedOn,
				modifiedAt,
				startDate,
				endDate,
				days,
				weekDays?"Y":"",
				weekEnds?"Y":"",
				weekSpecific?"Y":"",
				weekMonday?"Y":"",
				weekTuesday?"Y":"",
				weekWednesday?"Y":"",
				weekThursday?"Y":"",
				weekFriday?"Y":"",
				weekSaturday?"Y":"",
				weekSunday?"Y":"",
				startTime1Hours.isEmpty()?"":startTime1Hours+":"+startTime1Minutes,
				endTime1Hours.isEmpty()?"":endTime1Hours+":"+endTime1Minutes,
				startTime2Hours.isEmpty()?"":startTime2Hours+":"+startTime2Minutes,
				endTime2Hours.isEmpty()?"":endTime2Hours+":"+endTime2Minutes,
				startTime3Hours.isEmpty()?"":startTime3Hours+":"+startTime3Minutes,
				endTime3Hours.isEmpty()?"":endTime3Hours+":"+endTime3Minutes,
				startTime4Hours.isEmpty()?"":startTime4Hours+":"+startTime4Minutes,
				endTime4Hours.isEmpty()?"":endTime4Hours+":"+endTime4Minutes
		};
	}

    /**
     * Returns default parameters
     * @param display display (not used)
     * @return default schedule
     */
    public static ScheduleRowModel getDefaultSchedule(Display display) {
        // Defaults are today's date as yyyy/MM/dd for the start, no end date, days set to 1, both
        // weekDays and weekEnds set (so isFullWeek is true) and every time empty. modifiedBy,
        // modifiedOn, modifiedAt and type stay null, and token stays 0.
        ScheduleRowModel defSchedule = new ScheduleRowModel();
        defSchedule.name = "";
        defSchedule.description = "";
        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        defSchedule.startDate = dateFormat.format(date);
        defSchedule.endDate = "";
        defSchedule.days = 1;
        defSchedule.weekDays = true;
        defSchedule.weekEnds = true;
        defSchedule.weekSpecific = false;
        defSchedule.weekMonday = false;
        defSchedule.weekTuesday = false;
        defSchedule.weekWednesday = false;
        defSchedule.weekThursday = false;
        defSchedule.weekFriday = false;
        defSchedule.weekSaturday = false;
        defSchedule.weekSunday = false;
        defSchedule.startTime1 = "";
        defSchedule.endTime1 = "";
        defSchedule.startTime2 = "";
        defSchedule.endTime2 = "";
        defSchedule.startTime3 = "";
        defSchedule.endTime3 = "";
        defSchedule.startTime4 = "";
        defSchedule.endTime4 = "";
        
        // With every raw time set to "", all hour and minute parts become "", so getArray shows
        // empty time columns.
        defSchedule.completeTimeFields();
        return defSchedule;
    }

    /**
     * Splits each of the four start and end times the same way: a trimmed length of 4 gives hours
     * from the first two characters and minutes from the last two, e.g. "1745" gives "17" and
     * "45". Any other length, including "", gives "" for both. Digits are not checked, and the
     * caller must have set every raw time to a non-null value first.
     */
    private void completeTimeFields() {

        if (this.startTime1.trim().length() != 4) {
            this.startTime1Hours = "";
            this.startTime1Minutes = "";
        }
        else {
            this.startTime1Hours = this.startTime1.substring(0, 2);
            this.startTime1Minutes = this.startTime1.substring(2, 4);
        }

        if (this.endTime1.trim().length() != 4) {
            this.endTime1Hours = "";
            this.endTime1Minutes = "";
        }
        else {
            this.endTime1Hours = this.endTime1.substring(0, 2);
            this.endTime1Minutes = this.endTime1.substring(2, 4);
        }

        if (this.startTime2.trim().length() != 4) {
            this.startTime2Hours = "";
            this.startTime2Minutes = "";
        }
        else {
            this.startTime2Hours = this.startTime2.substring(0, 2);
            this.startTime2Minutes = this.startTime2.substring(2, 4);
        }

        if (this.endTime2.trim().length() != 4) {
            this.endTime2Hours = "";
            this.endTime2Minutes = "";
        }
        else {
            this.endTime2Hours = this.endTime2.substring(0, 2);
            this.endTime2Minutes = this.endTime2.substring(2, 4);
        }

        if (this.startTime3.trim().length() != 4) {
            this.startTime3Hours = "";
            this.startTime3Minutes = "";
        }
        else {
            this.startTime3Hours = this.startTime3.substring(0, 2);
            this.startTime3Minutes = this.startTime3.substring(2, 4);
        }

        if (this.endTime3.trim().length() != 4) {
            this.endTime3Hours = "";
            this.endTime3Minutes = "";
        }
        else {
            this.endTime3Hours = this.endTime3.substring(0, 2);
            this.endTime3Minutes = this.endTime3.substring(2, 4);
        }

        if (this.startTime4.trim().length() != 4) {
            this.startTime4Hours = "";
            this.startTime4Minutes = "";
        }
        else {
            this.startTime4Hours = this.startTime4.substring(0, 2);
            this.startTime4Minutes = this.startTime4.substring(2, 4);
        }

        if (this.endTime4.trim().length() != 4) {
            this.endTime4Hours = "";
            this.endTime4Minutes = "";
        }
        else {
            this.endTime4Hours = this.endTime4.substring(0, 2);
            this.endTime4Minutes = this.endTime4.substring(2, 4);
        }
    }

}
