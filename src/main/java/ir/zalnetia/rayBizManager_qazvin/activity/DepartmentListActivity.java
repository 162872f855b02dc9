package ir.zalnetia.rayBizManager_qazvin.activity;

import ir.zalnetia.rayBizManager_qazvin.R;

public class DepartmentListActivity extends TablePickerActivity {

    public DepartmentListActivity() {
        super(R.layout.department_list, R.id.spinner_department, "DepartmentList", "DepartmentList", "DepartmentListId");
    }
}
