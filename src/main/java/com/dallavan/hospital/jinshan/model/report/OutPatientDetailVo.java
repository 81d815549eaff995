/*
 * Collects one outpatient visit's detail as string, MedicationGroupVo and InspectVo lists; each
 * starts as an empty ArrayList, so iteration needs no null check unless a caller replaces it.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.dallavan.hospital.jinshan.model.base.BaseVo;
import com.dallavan.hospital.jinshan.model.medication.MedicationGroupVo;

import java.util.ArrayList;
import java.util.List;

public class OutPatientDetailVo extends BaseVo {
    public List<String> fpdata = new ArrayList<>();
    public List<MedicationGroupVo> cfdata = new ArrayList<>();
    public List<InspectVo> jianyanList = new ArrayList<>();
}
