/*
 * Stands in for the host platform's class: the payment attachments the host keeps in its table
 * aqap_pay_attachment.
 */
package kd.ebg.egf.common.framework.service.file;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.egf.common.model.file.PayAttachment;

public class PayAttachmentService {
    private static final PayAttachmentService INSTANCE = new PayAttachmentService();

    public static PayAttachmentService getInstance() {
        return INSTANCE;
    }

    public void save(PayAttachment attachment) {
        Map<String, Object> row = new HashMap<>();
        row.put("bank_batch_seq_id", attachment.getBankBatchSeqID());
        row.put("attachment", attachment);
        QueryServiceHelper.insert("aqap_pay_attachment", row);
    }

    public List<PayAttachment> findByBankBatchSeqId(String bankBatchSeqId) {
        QFilter filter = QFilter.of("bank_batch_seq_id = ?", bankBatchSeqId);
        return QueryServiceHelper.query("aqap_pay_attachment", filter.toArray()).stream()
                .map(row -> (PayAttachment) row.get("attachment")).collect(Collectors.toList());
    }
}
