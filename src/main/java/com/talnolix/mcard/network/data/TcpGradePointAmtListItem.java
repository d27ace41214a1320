package com.talnolix.mcard.network.data;

/**
 * One row of the grade point amount list (api/grade_amount_std.do). Nothing reads its fields, so
 * none are declared.
 */
public class TcpGradePointAmtListItem {
}
