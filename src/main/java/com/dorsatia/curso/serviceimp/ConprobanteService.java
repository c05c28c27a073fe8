/*
 * Spring service for comprobante records that combines ComprobanteRepository persistence and
 * queries with an outbound HTTP call that returns a PDF. The repository methods are pass-throughs.
 * getPdfbytes posts a JSON body built by the caller to Info.rutapdf, using the bearer token in
 * Info.tokenapisunat and the injected RestTemplate, and returns the raw response bytes.
 */
package com.dorsatia.curso.serviceimp;

import com.dorsatia.curso.Config.Info;
import com.dorsatia.curso.Entity.ComprobanteEntity;
import com.dorsatia.curso.Repository.ComprobanteRepository;
import com.dorsatia.curso.service.ComprobanteService;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;

@Service
@AllArgsConstructor
public class ConprobanteService implements ComprobanteService{

   private final ComprobanteRepository comprobanterepo;
   /**
    * The RestTemplate is injected rather than built here, so its settings come from the bean
    * supplied by the Spring context.
    */
   private final RestTemplate restTemplate;
	@Override
	public void save(ComprobanteEntity comprobante) {
		comprobanterepo.save(comprobante);

	}

	@Override
	public Optional<ComprobanteEntity> getComprobanteID(int id) {
		return comprobanterepo.findById(id);
	}

	@Override
	public Page<Map<String, Object>> getComprobante(String bus, Pageable pageable) {
		return comprobanterepo.getComprobante(bus,pageable);
	}

	@Override
	public void anularcomprobante(String idcom) {
		comprobanterepo.anularcomprobante(idcom);
	}

	@Override
	public byte[] getPdfbytes(String requestbody) {
		// Returns null when the PDF service call fails
		byte[] data = null;
		try {
			HttpHeaders headers = new HttpHeaders();
	        headers.setBearerAuth(Info.tokenapisunat);
	        headers.setContentType(MediaType.APPLICATION_JSON);
			HttpEntity<String> request = new HttpEntity<>(requestbody,headers);
	        // Passing byte[].class makes exchange read the body as raw bytes. With the default
	        // error handler, a non-2xx status throws a RestClientException subtype, which the
	        // catch below handles.
	        ResponseEntity<byte[]> response = restTemplate.exchange(Info.rutapdf, HttpMethod.POST, request, byte[].class);
	        // The body can be null even on success when the response has none, so callers must
	        // handle null in both cases.
	        data=response.getBody();
		}catch (RestClientException e) {
			// The failure is only printed to standard error and is not rethrown, so the method
			// falls through and returns null.
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public List<Map<String, Object>> getInfoComprobante(String idcom) {
		return comprobanterepo.getInfoComprobante(idcom);
	}

	/**
	 * This overload of getComprobante filters by a date range, a company and ev, and returns every
	 * matching row without paging.
	 */
	@Override
	public List<Map<String, Object>> getComprobante(String feci, String fecf, String idcompa, String ev) {
		return comprobanterepo.getComprobante(feci, fecf, idcompa, ev);
	}

}
