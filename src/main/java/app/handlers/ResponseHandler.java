/*
 * Passed as the callback of a program content request. onResponse fills programCache before it
 * sets programLiveData, so observers of the tree can also find it in the cache under nodeId.
 */
package app.handlers;

import app.items.ProgramRequest;
import app.model.ApiResult;
import app.model.ProgramTree;

import com.midero.goodtv.ui.base.FragmentViewModel;
import com.midero.goodtv.ui.home.program.programcontent.ProgramContentViewModel;

/**
 * Reply of Program/programContent for one request: the tree is cached under the request's node id
 * and published; a failure goes to errorMessage.
 */
public final class ResponseHandler implements FragmentViewModel.ResponseCallback {
    public final ProgramContentViewModel viewModel;
    public final ProgramRequest request;
    public final int kind;

    public ResponseHandler(ProgramContentViewModel viewModel, ProgramRequest request, int kind) {
        this.viewModel = viewModel;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void onResponse(ApiResult result) {
        // A success without JSON publishes nothing, neither a tree nor an error.
        if (result != null && result.isSuccess()) {
            if (result.getJson() != null) {
                ProgramTree tree = new ProgramTree(result.getJson(), request.rootProgram);
                viewModel.programCache.put(request.nodeId, tree);
                viewModel.programLiveData.setValue(tree);
            }
        } else {
            // A null result gives an empty error text; otherwise message is cast to String.
            viewModel.errorMessage.setValue(result != null ? (String) result.message : "");
        }
    }
}
