package com.dallavan.hospital.jinshan.model.physical;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

/**
 * Holds a report summary and its groups; groupList has no default and stays null until set, and
 * per the table examinReportPdf holds a path, not a full URL.
 */
public class PhysicalReportDetail extends BaseVo {
    /**
     * 1	examinAdvise	string	Y	体检建议	一切正常
     * 2	examinconclusion	string	Y	体检小结	身体健康
     * 3	auditingDoctor	string	Y	审核医生	张三
     * 4	summaryDoctor	string		总结医生	李四
     * 5	auditingDate	method "yyyy-MM-dd"	Y	审核日期	2019-05-01
     * 6	examinationDate	method "yyyy-MM-dd"	Y	体检日期	2019-05-01
     * 7	examinReportPdf	string	Y	网报PDF	/physicalGetPdf.shtml
     */
    /**
     * 体检建议
     */
    public String examinAdvise;

    /**
     * examinconclusion
     * 体检小结
     */
    public String examinconclusion;

    /**
     * 审核医生
     */
    public String auditingDoctor;

    /**
     * 总结医生
     */
    public String summaryDoctor;

    /**
     * 审核日期
     */
    public String auditingDate;
    /**
     * 体检日期
     */
    public String examinationDate;
    /**
     * 网报PDF
     */
    public String examinReportPdf;

    /**
     * 体检组
     */
    public List<PhysicalReportGroup> groupList;
}
