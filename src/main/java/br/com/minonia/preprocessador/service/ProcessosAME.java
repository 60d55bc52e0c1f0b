/*
 * Fetches four kinds of daily record sets from a web API (read with the layouts PURCHASE, REFUND,
 * CASH_OUT and RELEASE/ANTICIPATION) and stores each day's raw JSON as a file record with a status
 * and a record count. Each public busca method clears urlServico and looks up its endpoint once.
 * Then, for each day, it builds a dated URL, calls chamadasApi, loads the matching layout and
 * names the file with gerarNomeArquivo. It hands all of this to geraArquivoMudaStatus, which
 * builds, stamps and persists the records in one transaction. The fields formato and urlServico
 * are shared by all four methods, and SimpleDateFormat is not thread-safe, so one instance should
 * run only one fetch at a time.
 */
package br.com.minonia.preprocessador.service;

import br.com.minonia.preprocessador.ameUtil.estorno.Estorno;
import br.com.minonia.preprocessador.ameUtil.financeiro.Financeiro;
import br.com.minonia.preprocessador.ameUtil.retirada.Retirada;
import br.com.minonia.preprocessador.ameUtil.venda.Venda;
import br.com.minonia.preprocessador.dao.ConfigEmailDaoBean;
import br.com.minonia.preprocessador.dao.WebServiceDaoBean;
import br.com.minonia.preprocessador.dao.generico.GerenciadorConexao;
import br.com.minonia.preprocessador.entities.StatusArquivoEnum;
import br.com.minonia.preprocessador.entities.externas.CodigoOrigem;
import br.com.minonia.preprocessador.enumeration.TipoArquivoAPI;
import br.com.minonia.preprocessador.impl.GerenciadorLayouts;
import br.com.minonia.preprocessador.util.ArquivosUtil;
import br.com.minonia.preprocessador.util.exception.LayoutException;
import br.com.minonia.preprocessador.util.exception.MetaException;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.jaxrs.JacksonJaxbJsonProvider;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ProcessosAME {

  /**
   * One pattern serves both the data query parameter and the date suffix of file names, so a
   * stored file's name carries the day that was queried.
   */
  SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * Looked up only while null. Each fetch clears it first, so it holds the address of the API kind
   * being fetched.
   */
  private String urlServico;

  /**
   * Queries one day per pass for quantidadeDias passes; a count of zero or less makes no call.
   * With diaInicial set, pass i asks for diaInicial plus i days, so quantidadeDias 3 covers the
   * start day and the next two. With diaInicial null, each pass reuses the current time, so every
   * pass asks for today. If no endpoint address can be found, it returns on the first pass before
   * anything is stored.
   */
  public void buscaVenda(String codigoOrigemArq,
      CodigoOrigem codigoOrigem, GerenciadorLayouts layouts, Date diaInicial, int quantidadeDias) {

    String nomeArquivoAtual;
    String json = null;

    Date date = new Date();
    urlServico = null;

    for (int i = 0; i < quantidadeDias; i++) {
      final Calendar c = Calendar.getInstance();

      if (diaInicial == null) {
        c.setTime(date);
      } else {
        c.setTime(diaInicial);
        if (i > 0) {
          c.add(Calendar.DATE, i);
        }
      }
      date = c.getTime();

      if (urlServico == null) {
        buscaWebservice("VENDA_AME_API");
      }
      // Without an address there is nothing to ask for; the lookup error is already printed.
      if (urlServico == null) {
        return;
      }

      // The day in yyyy-MM-dd form is the only query parameter appended to the configured
      // endpoint.
      String url = urlServico + "?data=" + formato.format(date);

      // The origin's code is passed to chamadasApi as the access token for this request.
      ClientResponse response = chamadasApi(date, url, codigoOrigem.getCodigoOrigem());

      // The body is read as text before the status is checked, so the raw JSON is stored for every
      // outcome, including error and 202 responses.
      json = response.getEntity(String.class);

      try {
        // A layout failure is only printed; the day is still named and stored with whatever layout
        // state layouts then holds.
        layouts.carregaLayout("PURCHASE");
      } catch (LayoutException e1) {
        e1.printStackTrace();
      }

      nomeArquivoAtual = gerarNomeArquivo(TipoArquivoAPI.VENDA, codigoOrigem, date);

      // A 200 with at least one order gives ARQUIVO_OK with the order count. A 200 with no orders
      // or an unreadable body gives ARQ_VAZIO, a 202 gives DIVERGENCIA_LINHAS and any other status
      // gives ARQ_ERRO, all three with a count of 0.
      if (response.getStatus() == 200) {

        Venda retornoVenda = converterJsonToClassVenda(json);

        // A null from the converter means the JSON could not be parsed, and that day is filed as
        // empty rather than as an error.
        if (retornoVenda == null || retornoVenda.getData() == null
            || retornoVenda.getData().getOrders() == null
            || retornoVenda.getData().getOrders().isEmpty()) {

          geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
              StatusArquivoEnum.ARQ_VAZIO, 0);
        } else {
          geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
              StatusArquivoEnum.ARQUIVO_OK, retornoVenda.getData().getOrders().size());
        }

      } else if (response.getStatus() == 202) {

        geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
            StatusArquivoEnum.DIVERGENCIA_LINHAS, 0);
      } else {

        geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
            StatusArquivoEnum.ARQ_ERRO, 0);
      }
    }
  }

  /**
   * Parses the body into a Venda. Any parse, mapping or read error is printed and null is
   * returned, which buscaVenda files as an empty day.
   */
  private Venda converterJsonToClassVenda(String json) {

    ObjectMapper mapper = new ObjectMapper();

    Venda retornoVenda = null;

    try {
      retornoVenda = mapper.readValue(json, Venda.class);
    } catch (JsonParseException e) {
      e.printStackTrace();
    } catch (JsonMappingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return retornoVenda;
  }

  /**
   * Follows the same per-day flow as buscaVenda, using the ESTORNO_AME_API endpoint and the REFUND
   * layout. Here the file name is built before the layout is loaded, which does not change the
   * name, since gerarNomeArquivo does not use layouts.
   */
  public void buscaEstorno(String codigoOrigemArq,
      CodigoOrigem codigoOrigem, GerenciadorLayouts layouts, Date diaInicial, int quantidadeDias) {

    String nomeArquivoAtual;
    String json = null;

    Date date = new Date();
    urlServico = null;

    for (int i = 0; i < quantidadeDias; i++) {

      final Calendar c = Calendar.getInstance();

      if (diaInicial == null) {
        c.setTime(date);
      } else {
        c.setTime(diaInicial);
        if (i > 0) {
          c.add(Calendar.DATE, i);
        }
      }
      date = c.getTime();

      if (urlServico == null) {
        buscaWebservice("ESTORNO_AME_API");

      }
      if (urlServico == null) {
        return;
      }

      String url = urlServico + "?data=" + formato.format(date);

      ClientResponse response = chamadasApi(date, url, codigoOrigem.getCodigoOrigem());

      json = response.getEntity(String.class);

      nomeArquivoAtual = gerarNomeArquivo(TipoArquivoAPI.ESTORNO, codigoOrigem, date);

      try {
        layouts.carregaLayout("REFUND");
      } catch (LayoutException e1) {
        e1.printStackTrace();
      }

      if (response.getStatus() == 200) {

        Estorno retornoEstorno = converterJsonToClassEstorno(json);

        if (retornoEstorno == null || retornoEstorno.getData() == null
            || retornoEstorno.getData().getOrders() == null
            || retornoEstorno.getData().getOrders().isEmpty()) {

          geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
              StatusArquivoEnum.ARQ_VAZIO, 0);
        } else {
          geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
              StatusArquivoEnum.ARQUIVO_OK, retornoEstorno.getData().getOrders().size());
        }
      } else if (response.getStatus() == 202) {
        geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
            StatusArquivoEnum.DIVERGENCIA_LINHAS, 0);
      } else {
        geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
            StatusArquivoEnum.ARQ_ERRO, 0);
      }
    }
  }

  /**
   * Parses the body into an Estorno; returns null after printing any Jackson or read error, and
   * buscaEstorno files that day as empty.
   */
  private Estorno converterJsonToClassEstorno(String json) {
    ObjectMapper mapper = new ObjectMapper();

    Estorno retornoEstorno = null;

    try {
      retornoEstorno = mapper.readValue(json, Estorno.class);
    } catch (JsonParseException e) {
      e.printStackTrace();
    } catch (JsonMappingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return retornoEstorno;
  }

  /**
   * Follows the same per-day flow as buscaVenda, with the RETIRADA_AME_API endpoint and the
   * CASH_OUT layout.
   */
  public void buscaRetirada(String codigoOrigemArq,
      CodigoOrigem codigoOrigem, GerenciadorLayouts layouts, Date diaInicial, int quantidadeDias) {

    String nomeArquivoAtual;
    String json = null;

    Date date = new Date();
    urlServico = null;

    for (int i = 0; i < quantidadeDias; i++) {

      final Calendar c = Calendar.getInstance();

      if (diaInicial == null) {
        c.setTime(date);
      } else {
        c.setTime(diaInicial);
        if (i > 0) {
          c.add(Calendar.DATE, i);
        }
      }
      date = c.getTime();

      if (urlServico == null) {
        buscaWebservice("RETIRADA_AME_API");

      }
      if (urlServico == null) {
        return;
      }

      String url = urlServico + "?data=" + formato.format(date);

      ClientResponse response = chamadasApi(date, url, codigoOrigem.getCodigoOrigem());

      json = response.getEntity(String.class);

      nomeArquivoAtual = gerarNomeArquivo(TipoArquivoAPI.RETIRADA, codigoOrigem,date);

      try {
        layouts.carregaLayout("CASH_OUT");
      } catch (LayoutException e1) {
        e1.printStackTrace();
      }

      if (response.getStatus() == 200) {

        Retirada retornoRetirada = converterJsonToClassRetirada(json);

        if (retornoRetirada == null || retornoRetirada.getData() == null
            || retornoRetirada.getData().getOrders() == null
            || retornoRetirada.getData().getOrders().isEmpty()) {

          geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
              StatusArquivoEnum.ARQ_VAZIO, 0);
        } else {
          geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
              StatusArquivoEnum.ARQUIVO_OK, retornoRetirada.getData().getOrders().size());
        }

      } else if (response.getStatus() == 202) {

        geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
            StatusArquivoEnum.DIVERGENCIA_LINHAS, 0);
      } else {

        geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
            StatusArquivoEnum.ARQ_ERRO, 0);
      }
    }
  }

  /**
   * Parses the body into a Retirada; returns null on any error, and buscaRetirada files that day
   * as empty.
   */
  private Retirada converterJsonToClassRetirada(String json) {
    ObjectMapper mapper = new ObjectMapper();

    Retirada retornoRetirada = null;

    try {
      retornoRetirada = mapper.readValue(json, Retirada.class);
    } catch (JsonParseException e) {
      e.printStackTrace();
    } catch (JsonMappingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return retornoRetirada;
  }

  /**
   * Follows the same per-day flow as buscaVenda, with the FINANCEIRO_AME_API endpoint and the
   * RELEASE/ANTICIPATION layout. That layout name is passed to carregaLayout as a single key.
   */
  public void buscaFinanceiro(String codigoOrigemArq,
      CodigoOrigem codigoOrigem, GerenciadorLayouts layouts, Date diaInicial, int quantidadeDias) {
    String nomeArquivoAtual;
    String json = null;

    Date date = new Date();
    urlServico = null;

    for (int i = 0; i < quantidadeDias; i++) {

      final Calendar c = Calendar.getInstance();

      if (diaInicial == null) {
        c.setTime(date);
      } else {
        c.setTime(diaInicial);
        if (i > 0) {
          c.add(Calendar.DATE, i);
        }
      }
      date = c.getTime();

      if (urlServico == null) {
        buscaWebservice("FINANCEIRO_AME_API");

      }
      if (urlServico == null) {
        return;
      }

      String url = urlServico + "?data=" + formato.format(date);

      ClientResponse response = chamadasApi(date, url, codigoOrigem.getCodigoOrigem());

      json = response.getEntity(String.class);

      nomeArquivoAtual = gerarNomeArquivo(TipoArquivoAPI.FINANCEIRO, codigoOrigem, date);

      try {
        layouts.carregaLayout("RELEASE/ANTICIPATION");
      } catch (LayoutException e1) {
        e1.printStackTrace();
      }

      if (response.getStatus() == 200) {

        Financeiro retornoFinanceiro = converterJsonToClassFinanceiro(json);

        if (retornoFinanceiro == null || retornoFinanceiro.getData() == null
            || retornoFinanceiro.getData().getOrders() == null
            || retornoFinanceiro.getData().getOrders().isEmpty()) {

          geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
              StatusArquivoEnum.ARQ_VAZIO, 0);
        } else {
          geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
              StatusArquivoEnum.ARQUIVO_OK, retornoFinanceiro.getData().getOrders().size());
        }

      } else if (response.getStatus() == 202) {

        geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
            StatusArquivoEnum.DIVERGENCIA_LINHAS, 0);
      } else {

        geraArquivoMudaStatus(codigoOrigem, codigoOrigemArq, layouts, nomeArquivoAtual, json,
            StatusArquivoEnum.ARQ_ERRO, 0);
      }
    }
  }

  /**
   * Joins the type description, store code, company code and formatted day with underscores. For
   * example, a type described as X, store 10 and company 2 give X_10_2_ followed by the yyyy-MM-dd
   * day. The origin needs a store with a company, or the call throws.
   */
  private String gerarNomeArquivo(TipoArquivoAPI tipo, CodigoOrigem codigoOrigem, Date date) {
    return tipo.getDescricao() + "_" + codigoOrigem.getLoja().getCodigoLoja() + "_"
        + codigoOrigem.getLoja().getEmpresa().getCodigoEmpresa() + "_" + formato.format(date);
  }

  /**
   * Parses the body into a Financeiro; returns null on any error, and buscaFinanceiro files that
   * day as empty.
   */
  private Financeiro converterJsonToClassFinanceiro(String json) {
    ObjectMapper mapper = new ObjectMapper();

    Financeiro retornoFinanceiro = null;

    try {
      retornoFinanceiro = mapper.readValue(json, Financeiro.class);
    } catch (JsonParseException e) {
      e.printStackTrace();
    } catch (JsonMappingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return retornoFinanceiro;
  }

  /**
   * If the lookup throws, urlServico stays null and the calling fetch stops.
   */
  private String buscaWebservice(String parametro) {
    WebServiceDaoBean webservice = new WebServiceDaoBean();
    try {
      // Writes the field directly; the busca methods read urlServico afterwards and ignore the
      // returned value.
      urlServico = webservice.buscaWebService(parametro).getEndPointURL();
    } catch (MetaException e1) {
      e1.printStackTrace();
    }
    return urlServico;
  }

  /**
   * Returns null when the records cannot be prepared; the cleanup of an earlier run of the same
   * file is then rolled back.
   */
  private ArquivosUtil gerarArquivoFisicoDiario(String codigoOrigemArq,
      GerenciadorLayouts layouts, String nomeArquivoAtual, String json,
      StatusArquivoEnum statusArquivo) {
    // The raw JSON and the status are passed even for empty and error days, so those days also get
    // a file record.
    ArquivosUtil fisicoDiarios = new ArquivosUtil(nomeArquivoAtual, layouts);
    try {
      fisicoDiarios.gerarArquivoFisicoEDiario(codigoOrigemArq, json, statusArquivo);
    } catch (MetaException e) {
      e.printStackTrace();
      GerenciadorConexao.rollbackTransaction();
      return null;
    }

    return fisicoDiarios;
  }

  /**
   * Builds a new Jersey client on every call, with the Jackson JSON provider and POJO mapping
   * enabled, and sends a GET with client_id and access_token headers.
   */
  private ClientResponse chamadasApi(Date date, String url, String codOr) {
    ClientConfig config = new DefaultClientConfig();
    config.getClasses().add(JacksonJaxbJsonProvider.class);
    config.getFeatures().put("com.sun.jersey.api.json.POJOMappingFeature", Boolean.TRUE);

    Client client = Client.create(config);

    WebResource webResource = client.resource(url);

    // Passando os cabeçalhos (headers) para a API.

    ConfigEmailDaoBean confDao = new ConfigEmailDaoBean();
    // The client id is looked up by the key CLIENT_ID through ConfigEmailDaoBean on every call.
    String clientId = confDao.getEmailParametroByChave("CLIENT_ID", true);


    // Requesting ClientResponse makes Jersey return 4xx and 5xx answers instead of throwing, and
    // the callers' status branches depend on that. A failed connection still throws and ends the
    // whole fetch.
    ClientResponse response = webResource.type("application/json").header("client_id", clientId)
        .header("access_token", codOr).header("Content-Type", "application/json")
        .accept("application/json").get(ClientResponse.class);

    return response;
  }

  /**
   * Builds the file records, stamps the end time and record count, then persists them in one
   * transaction. Nothing is stored for the day when the records cannot be built or saved.
   */
  private void geraArquivoMudaStatus(
      CodigoOrigem codigoOrigem, String codigoOrigemArq, GerenciadorLayouts layouts,
      String nomeArquivoAtual, String json, StatusArquivoEnum status, int quantidadeRegistros) {

    ArquivosUtil fisicoDiarios =
        gerarArquivoFisicoDiario(codigoOrigemArq, layouts, nomeArquivoAtual, json, status);
    if (fisicoDiarios == null) {
      return;
    }

    // Empty, 202 and error days are stamped with 0 processed records; only ARQUIVO_OK days carry
    // the order count.
    fisicoDiarios.getArquivoDiario().setDataFimPreProc(new Date());
    fisicoDiarios.getArquivoDiario().setQtdRegProc(quantidadeRegistros);

    // Saving the file records and generating their detail records share one transaction, so a
    // MetaException in either leaves neither stored for that day.
    GerenciadorConexao.beginTransaction();
    try {
      fisicoDiarios.salvarArquivoFisicoEDiario();
      fisicoDiarios.geraRegistrosArquivo(codigoOrigem, json, status);

      GerenciadorConexao.commitTransaction();
      // Clearing the persistence context after commit detaches the saved entities, so a long range
      // of days does not pile them up.
      GerenciadorConexao.getEntityManager().clear();
    } catch (MetaException e) {
      e.printStackTrace();
      GerenciadorConexao.rollbackTransaction();
    }

  }
}
