/*
 * Collects integer message ids for labels, strings and debug trace lines as compile-time
 * constants, and the private constructor keeps the class from being instantiated. No two constants
 * share a value, so each id can serve as a unique lookup key, and a new id must be checked against
 * the whole class, not just its neighbours.
 */
package com.zaldetra.arsys.domain.constants;

/**
 * label message id
 */
public class ARLabelMessages {

    public static final int ARS_MSG =	1;
    public static final int ARS_SERVER_MSG =   2;
    public static final int VERSION_MSG = 20;
    public static final int USER_STRING =25;
    public static final int TIME_STRING = 26;
    public static final int STATUS_HISTORY_STRING =30;
    public static final int NOTIFY_AR_STRING = 35;
    public static final int NOTIFY_FB_STRING = 36;
    public static final int MSG_PATTERN_KEY_BASE  = 41;

    public static final int FORM = 90;
    public static final int FIELD_LABEL = 91;
    public static final int FIELD_ID = 92;

    public static final int MSG_LIMIT_MAX_LENGTH = 95;
    public static final int MSG_LIMIT_PATTERN = 98;

    public static final int NUMBER_OF_NUMBER_FORMAT = 603;
    public static final int NUMBER_AVAILABLE_AND_USED_FORMAT = 604;
    public static final int NUMBER_RESERVED_AND_ALLOCATED_FORMAT = 605;

    public static final int LABEL_NOTE             =800;
    public static final int LABEL_WARNING          =801;
    public static final int LABEL_ERROR            =802;

    public static final int EMAIL_NOTIFY_SUBJECT	=810;
    public static final int EMAIL_NOTIFY_FROM	=811;
    public static final int EMAIL_ATTACHMENT	=812;
    public static final int EMAIL_LINK	 		=813;

    public static final int KEYWORD_NULL			=829;

    public static final int FUNCTION_START			=851;
    public static final int WRITE_LICENSE_STRING    =970;

    /**
     * These four values rise in declaration order, 980, 995, 1025 and 1041, leaving uneven gaps of
     * 15, 30 and 16 between them.
     */
    public static final int CORE_NAMES_START =980;
    public static final int CORE_LABEL_STATUS_ENUM	=995;
    public static final int CORE_LABELS_START	=1025;
    public static final int CORE_NAMES2_START =1041;
    /**
     * The currency ids form the run 1055 to 1057 just below KEYWORD_START at 1060, so only 1058
     * and 1059 remain free between them.
     */
    public static final int CURRENCY_VALUE =1055;
    public static final int CURRENCY_TYPE  =1056;
    public static final int CURRENCY_DATE  =1057;

    public static final int KEYWORD_START =1060;

    /**
     * The server event ids follow directly after the highest trace id, TRACE_ESCALATION_SCHED_UPD
     * at 1599, so the trace block has no spare value at its top end.
     */
    public static final int EVENT_SERVER_STARTED	= 1600;
    public static final int EVENT_SERVER_STOPPED	= 1601;

    public static final int PROCESS_STRING = 2084;
    public static final int DDE_STRING = 2087;

    public static final int FILTER_TRAN_PREFIX = 2670;
    public static final int FILTER_DB_PREFIX = 2671;

    /**
     * At 5019 this is the largest id in the class.
     */
    public static final int PARSE_ERR_POSITION_TAG = 5019;

    // internal debug trace messages

    public static final	int		TRACE_SQL_LOG_ON =   1501;
    /**
     * Each LOG_ON id is followed directly by its LOG_OFF id, as in SQL 1501/1502, filter
     * 1511/1512, API 1571/1572 and full-text indexer 1597/1598. Any new on/off pair should keep
     * that plus-one spacing.
     */
    public static final	int		TRACE_SQL_LOG_OFF =  1502;
    /**
     * The trace ids from 1501 to 1599 are shared by several groups whose values interleave. Filter
     * ids take 1508 to 1548 (skipping 1526 to 1529 and 1539), then 1550, 1575 to 1577, 1582 and
     * 1585 to 1588. The escalation, active link and on/off ids fill the gaps between them, so find
     * a free value across the whole block before adding one.
     */
    public static final	int		TRACE_FILTER_CALLHANDLER = 1508;
    public static final	int		TRACE_FILTER_ERRHANDLED = 1509;
    public static final	int		TRACE_FILTER_ERRNOTHANDLED = 1510;
    public static final	int		TRACE_FILTER_LOG_ON = 1511;
    public static final	int		TRACE_FILTER_LOG_OFF = 1512;
    public static final	int		TRACE_FILTER_CHECKING = 1513;
    public static final	int		TRACE_FILTER_FAILED_Q = 1514;
    public static final	int		TRACE_FILTER_PASSED_Q = 1515;
    public static final	int		TRACE_FILTER_ERROR = 1516;
    /**
     * The first filter start/stop pair is 1517/1518, and the second, declared further down, is
     * 1575/1576.
     */
    public static final	int		TRACE_FILTER_START_1 = 1517;
    public static final	int		TRACE_FILTER_STOP_1 = 1518;
    public static final	int		TRACE_FILTER_NOT_APPL =  1519;
    public static final	int		TRACE_FILTER_NOTIFY = 1520;
    public static final	int		TRACE_FILTER_MESSAGE = 1521;
    public static final	int		TRACE_FILTER_LOG = 1522;
    public static final	int		TRACE_FILTER_FIELDS = 1523;
    public static final	int		TRACE_FILTER_PROCESS = 1524;
    public static final	int		TRACE_FILTER_CANCELLED = 1525;
    /**
     * In this third pair the stop id 1530 is lower than the start id 1531, unlike the first two
     * pairs, so code must not assume that a start id comes before its stop id.
     */
    public static final	int		TRACE_FILTER_STOP_3 =  1530;
    public static final	int		TRACE_FILTER_START_3 =  1531;
    public static final	int		TRACE_FILTER_DEFERRED =  1532;
    public static final	int		TRACE_FILTER_MECHANISM = 1533;
    public static final	int		TRACE_FILTER_PRIORITY = 1534;
    public static final	int		TRACE_FILTER_TO = 1535;
    public static final	int		TRACE_FILTER_ALSO_TO = 1536;
    public static final	int		TRACE_FILTER_DISABLED =  1537;
    public static final	int		TRACE_FILTER_WEBHOOK = 1538;
    public static final	int		TRACE_FILTER_NOTIFIER =  1540;
    public static final	int		TRACE_FILTER_EMAIL =  1541;
    public static final	int		TRACE_FILTER_DEFAULT =  1542;
    public static final	int		TRACE_FILTER_EXIT_CODE =  1543;
    public static final	int		TRACE_FILTER_VALUE =  1544;
    public static final	int		TRACE_FILTER_DIST_NOOP =  1545;
    public static final	int		TRACE_FILTER_FAILED_Q2 =  1546;
    public static final	int		TRACE_FILTER_FIELDP =  1547;
    public static final	int		TRACE_FILTER_SQL =  1548;
    public static final	int		TRACE_FILTER_GOTOACTION =  1550;
    public static final	int		TRACE_FILTER_START_2 =  1575;
    public static final	int		TRACE_FILTER_STOP_2 =  1576;
    /**
     * The two deferred ids are not adjacent: 1578 to 1581 between them belong to the thread and
     * access log pairs.
     */
    public static final	int     TRACE_FILTER_DEFERRED_T = 1577;
    public static final	int     TRACE_FILTER_DEFERRED_F = 1582;
    public static final	int		TRACE_FILTER_CALLGUIDE = 1585;
    public static final	int		TRACE_FILTER_EXITGUIDE = 1586;
    public static final	int		TRACE_FILTER_GOTOGUIDE = 1587;
    public static final	int		TRACE_FILTER_SERVICE = 1588;

    /**
     * Escalation ids run from 1551 to 1560 without gaps, while TRACE_ESCALATION_SCHED_UPD stands
     * apart at 1599.
     */
    public static final	int		TRACE_ESCALATION_LOG_ON =  1551;
    public static final	int		TRACE_ESCALATION_LOG_OFF =  1552;
    public static final	int		TRACE_ESCALATION_CHECKING =  1553;
    public static final	int		TRACE_ESCALATION_FAILED_Q =  1554;
    public static final	int		TRACE_ESCALATION_PASSED_Q =  1555;
    public static final	int		TRACE_ESCALATION_ERROR =  1556;
    public static final	int		TRACE_ESCALATION_START =  1557;
    public static final	int		TRACE_ESCALATION_STOP =  1558;
    public static final	int		TRACE_ESCALATION_SRCH_ERR =  1559;
    public static final	int		TRACE_ESCALATION_FAILED_Q2 =  1560;
    public static final	int		TRACE_ESCALATION_SCHED_UPD =  1599;


    /**
     * Active link ids take 1549, between filter 1548 and filter 1550, and then 1561 to 1568, right
     * after the escalation run ends at 1560.
     */
    public static final int     TRACE_ACTIVE_LINK_AUTO = 1549;
    public static final int     TRACE_ACTIVE_LINK_OPENDLG   =  1561;
    public static final int     TRACE_ACTIVE_LINK_COMMITC         =  1562;
    public static final int     TRACE_ACTIVE_LINK_CLOSEWND        =  1563;
    public static final int     TRACE_ACTIVE_LINK_CALLGUIDE 	=  1564;
    public static final int     TRACE_ACTIVE_LINK_EXITGUIDE 	=  1565;
    public static final int     TRACE_ACTIVE_LINK_GOTOGUIDE	=  1566;
    public static final int     TRACE_ACTIVE_LINK_WAIT		=  1567;
    public static final int     TRACE_ACTIVE_LINK_GOTOACTION	=  1568;

    public static final	int		TRACE_API_LOG_ON =  1571;
    public static final	int		TRACE_API_LOG_OFF =  1572;

    public static final	int		TRACE_THREAD_LOG_ON =  1578;
    public static final	int		TRACE_THREAD_LOG_OFF =  1579;

    public static final	int		TRACE_ACCESS_LOG_ON =  1580;
    public static final	int		TRACE_ACCESS_LOG_OFF =  1581;

    public static final	int		TRACE_USER_LOG_ON =  1583;
    public static final	int		TRACE_USER_LOG_OFF =  1584;

    public static final	int		TRACE_ALERT_LOG_ON =  1591;
    public static final	int		TRACE_ALERT_LOG_OFF =  1592;

    public static final	int		TRACE_SERVERGROUP_LOG_ON =  1595;
    public static final	int		TRACE_SERVERGROUP_LOG_OFF =  1596;

    public static final	int		TRACE_FTINDEXER_LOG_ON =  1597;
    public static final	int		TRACE_FTINDEXER_LOG_OFF =  1598;

    /**
     * Hidden so the class serves only as a holder of static ids.
     */
    private ARLabelMessages() {};

}
